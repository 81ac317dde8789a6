/*
 * Runs on the UI thread after watermarking fails. It removes the item's downloaded source file,
 * closes the progress dialog and shows a retry toast, and any exception in these steps is
 * swallowed.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;

class DownloadFailureTask implements Runnable {
    final DownloadCallback callback;

    DownloadFailureTask(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    public void run() {
        try {
            this.callback.homeFragment.deleteWatermarkedFile(this.callback.item);
            AppUtils.dismissProgressDialog();
            Toast.makeText(this.callback.homeFragment.context, "Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception unused) {
        }
    }
}
