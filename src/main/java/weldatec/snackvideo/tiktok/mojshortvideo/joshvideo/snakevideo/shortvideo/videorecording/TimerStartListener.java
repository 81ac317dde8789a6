package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import android.view.View;

import java.util.Timer;

/**
 * Delays each tap on the record button by 200 ms through a fresh Timer; each Timer is kept in the
 * shared array so StartRecordingRunnable can cancel it.
 */
class TimerStartListener implements View.OnClickListener {
    final VideoRecoderDemoActivity activity;
    final Timer[] timers;

    TimerStartListener(VideoRecoderDemoActivity videoRecoderDemoActivity, Timer[] timerArr) {
        this.activity = videoRecoderDemoActivity;
        this.timers = timerArr;
    }

    @Override
    public void onClick(View view) {
        // A new Timer on every tap; its task cancels it once it has run.
        timers[0] = new Timer();
        timers[0].schedule(new DelayTimerTask(this), 200);
    }
}
