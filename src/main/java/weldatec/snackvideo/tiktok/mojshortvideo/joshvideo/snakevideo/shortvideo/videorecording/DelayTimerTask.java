package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires on a Timer background thread, so the work is passed to the UI thread, where views and the
 * camera may be touched.
 */
class DelayTimerTask extends TimerTask {
    final TimerStartListener listener;
    // The Timer this task was scheduled on: each tap makes one, for this task alone.
    final Timer timer;

    DelayTimerTask(TimerStartListener timerStartListener) {
        this.listener = timerStartListener;
        this.timer = timerStartListener.timers[0];
    }

    @Override
    public void run() {
        this.listener.activity.runOnUiThread(new StartRecordingRunnable(this));
        // Its one task has run: the Timer's thread ends.
        timer.cancel();
    }
}
