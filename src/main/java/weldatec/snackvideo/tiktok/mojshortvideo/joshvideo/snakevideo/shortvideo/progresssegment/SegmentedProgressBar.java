/*
 * Tracks recorded time against a total and draws it as a filled bar. resume() starts a 100 ms tick
 * on the view's handler; each tick adds the time since the last one, caps it at the total, redraws
 * and reports. pause() adds the time since the last tick and stops ticking. resumedAt is -1 while
 * paused and holds the uptime of the last update while running. addDivider records the current
 * elapsed time, which is drawn as a line when dividers are enabled.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.progresssegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording progress: while resumed the elapsed time grows, is drawn as a filled share of the
 * total duration and is reported to the listener; dividers mark where each segment ended.
 */
public class SegmentedProgressBar extends View {
    private static final long TICK_MS = 100;
    private final Paint fillPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final List<Long> dividers = new ArrayList<>();
    /**
     * Kept at 1 or more, so the divisions in onDraw never divide by zero.
     */
    private long totalDuration = 1;
    private long elapsed;
    private long resumedAt = -1;
    private boolean dividerEnabled;
    private int[] shaderColors;
    private SegmentProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after pause finds -1 and stops without adding time.
            if (resumedAt < 0) return;
            long now = SystemClock.uptimeMillis();
            // For example, a total of 15000, elapsed at 14950 and 100 ms since the last update
            // give 15000, not 15050. Ticks keep running once the cap is reached.
            elapsed = Math.min(totalDuration, elapsed + now - resumedAt);
            resumedAt = now;
            invalidate();
            if (listener != null) listener.onProgress(elapsed);
            // Checked again because the listener may have called pause() during onProgress.
            if (resumedAt >= 0) postDelayed(this, TICK_MS);
        }
    };

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalDuration(long totalDuration) {
        // Zero or a negative value becomes 1.
        this.totalDuration = Math.max(1, totalDuration);
        invalidate();
    }

    /**
     * This and the next three setters take effect at the next redraw; none of them requests one.
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
    }

    public void setDividerWidth(float width) {
        dividerPaint.setStrokeWidth(width);
    }

    public void setShader(int[] colors) {
        shaderColors = colors;
    }

    public void setListener(SegmentProgressListener listener) {
        this.listener = listener;
    }

    public void resume() {
        // A second resume while running is ignored, so the tick is not queued twice.
        if (resumedAt >= 0) return;
        resumedAt = SystemClock.uptimeMillis();
        postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (resumedAt < 0) return;
        // Adds the time since the last tick, which no tick has counted yet.
        elapsed = Math.min(totalDuration, elapsed + SystemClock.uptimeMillis() - resumedAt);
        resumedAt = -1;
        removeCallbacks(tick);
        invalidate();
    }

    /** Marks the end of the segment just recorded at the current elapsed time. */
    public void addDivider() {
        // Stored as a time rather than a pixel position, so dividers stay in place if the view
        // changes width.
        dividers.add(elapsed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 1000 px, elapsed 3000 ms and a total of 15000 ms give 200 px.
        float fillWidth = getWidth() * elapsed / (float) totalDuration;
        if (shaderColors != null && getWidth() > 0) {
            // The gradient spans the full width, so the fill shows its left part and the colours
            // stay put as it grows. Without colours, the paint's default colour fills the bar.
            fillPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, shaderColors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, fillWidth, getHeight(), fillPaint);
        if (dividerEnabled) {
            for (long at : dividers) {
                // Uses the same scale as the fill, so a divider at 6000 ms on a 1000 px bar with a
                // 15000 ms total sits at x = 400.
                float x = getWidth() * at / (float) totalDuration;
                canvas.drawLine(x, 0, x, getHeight(), dividerPaint);
            }
        }
    }
}
