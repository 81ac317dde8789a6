/*
 * Runs on the UI thread after watermarking fails. It removes the temporary unwatermarked download,
 * closes the progress dialog and asks the user to try again, dropping any exception these steps
 * raise.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;

class FailureRunnable implements Runnable {

    final WatermarkCallback callback;

    FailureRunnable(WatermarkCallback callback) {

        this.callback=callback;

    }

    @Override
    public void run() {

        try {
            callback.activity.deleteTempVideo(callback.video);
            AppUtils.dismissProgressDialog();
            Toast.makeText(callback.activity.context, "Try Again", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {

        }
    }
}
