package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import java.util.TimerTask;

/**
 * Fires on a Timer background thread, so the work is passed to the UI thread, where views and the
 * camera may be touched.
 */
class DelayTimerTask extends TimerTask {
    final TimerStartListener listener;

    DelayTimerTask(TimerStartListener timerStartListener) {
        this.listener = timerStartListener;
    }

    @Override
    public void run() {
        this.listener.activity.runOnUiThread(new StartRecordingRunnable(this));
    }
}
