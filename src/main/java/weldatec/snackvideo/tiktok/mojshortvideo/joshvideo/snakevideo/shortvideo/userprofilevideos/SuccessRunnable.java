/*
 * Runs on the UI thread once the watermarked copy is written. It closes the progress dialog,
 * deletes the unwatermarked download and registers the output with the media scanner, then either
 * shares the file or reports the save.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;

class SuccessRunnable implements Runnable {

    final WatermarkCallback callback;

    SuccessRunnable(WatermarkCallback callback) {

        this.callback=callback;

    }

    @Override
    public void run() {

        AppUtils.dismissProgressDialog();
        callback.activity.deleteTempVideo(callback.video);
        callback.activity.scanMedia(callback.outputPath);

        // Type 1 is the plain save from the options dialog; types 2 and 3 go to shareVideo.
        if (callback.type != 1)
            callback.activity.shareVideo(callback.outputPath, callback.type);
        else {
            Toast.makeText(callback.activity.context, "Download Successfully...", Toast.LENGTH_SHORT).show();
        }
    }
}
