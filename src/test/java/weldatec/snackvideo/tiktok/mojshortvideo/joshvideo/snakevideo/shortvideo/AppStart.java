/*
 * Drives one cold start end to end. The loop in start keeps replacing screen with the activity the
 * app last asked to start, advancing the paused main looper in 100 ms steps until feedShown sees
 * items or 30 seconds pass. visibleTexts then collects the shown texts, and the decor view is
 * drawn into a 480 by 854 bitmap saved as a PNG.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the host's part only. It launches the app's launcher activity as a device
 * would, follows each screen the app starts, waits until the main menu's feed has come from the
 * stub server, then prints the screen with its visible texts and saves a screenshot in target/.
 * Run: mvn -o test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume, as a real launch would.
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class)).setup().get();
        // A wall-clock deadline: on timeout the loop just ends and whatever screen was reached is
        // printed and saved, with no failure.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !feedShown(screen)) {
            // Robolectric only records started activities, so each one is built here from its
            // class name, and only the newest one is checked by feedShown.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
            // idleFor moves the looper's clock on by 100 ms so delayed posts can run, while the
            // short real sleep gives network threads time to answer.
            idleFor(100);
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts);
        // The decor view has no real window to size it, so it is measured and laid out at fixed
        // 480x854 px before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static boolean feedShown(Activity screen) {
        RecyclerView feed = screen.findViewById(R.id.recylerview);
        // True once the screen has a view with id recylerview whose adapter holds at least one
        // item; screens without that view give false.
        return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
    }

    private static void visibleTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
