/*
 * Runs on the UI thread after the 200 ms tap delay and decides what a tap on the record image
 * does: it stops a running recording, starts one at once when the timer choice is off, or sets a 3
 * or 5 second countdown that starts recording when it ends.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

class StartRecordingRunnable implements Runnable {
    final DelayTimerTask delayTask;

    StartRecordingRunnable(DelayTimerTask delayTimerTask) {
        this.delayTask = delayTimerTask;
    }

    @Override
    public void run() {
        if (this.delayTask.listener.activity.isRecording) {
            this.delayTask.listener.timers[0].cancel();
            if (!this.delayTask.listener.activity.isRecording) {
                return;
            }
            this.delayTask.listener.activity.toggleRecording();
        } else if (this.delayTask.listener.activity.timerGroup.getCheckedRadioButtonId() == R.id.rbOff) {
            if (!this.delayTask.listener.activity.isRecording) {
                this.delayTask.listener.activity.toggleRecording();
            }
        } else {
            // Any other checked id, including the -1 returned when no button is checked, leaves
            // the tap with no effect.
            if (this.delayTask.listener.activity.timerGroup.getCheckedRadioButtonId() == R.id.rb3s) {
                this.delayTask.listener.activity.timerSeconds = 3;
            } else if (this.delayTask.listener.activity.timerGroup.getCheckedRadioButtonId() == R.id.rb5s) {
                this.delayTask.listener.activity.timerSeconds = 5;
            } else {
                return;
            }
            this.delayTask.listener.activity.startCountdown();
        }
    }
}
