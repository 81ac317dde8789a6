/*
 * Runs on the UI thread after watermarking finishes. It closes the progress dialog, removes the
 * un-watermarked download and registers the output file with the media scanner.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;

class DownloadSuccessTask implements Runnable {
    final DownloadCallback callback;

    DownloadSuccessTask(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    public void run() {
        AppUtils.dismissProgressDialog();
        this.callback.homeFragment.deleteWatermarkedFile(this.callback.item);
        this.callback.homeFragment.scanMediaFile(this.callback.outputPath);
        // Share type 1 means save only and ends with a toast. Types 2 and 3 hand the output file
        // to shareVideo instead.
        if (this.callback.shareType != 1) {
            this.callback.homeFragment.shareVideo(this.callback.outputPath, this.callback.shareType);
        } else {
            Toast.makeText(this.callback.homeFragment.context, "Download Successfully...", Toast.LENGTH_SHORT).show();
        }
    }
}
