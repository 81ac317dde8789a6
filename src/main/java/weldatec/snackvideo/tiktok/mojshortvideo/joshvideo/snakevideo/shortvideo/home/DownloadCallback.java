/*
 * Receives the watermarking composer's callbacks and forwards them. Progress goes to the shared
 * progress dialog, while completion and failure post a success or failure Runnable to the
 * activity's UI thread, and those Runnables read this object's fields.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import com.daasuu.gpuv.composer.GPUMp4Composer;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

class DownloadCallback implements GPUMp4Composer.Listener {
    final HomeFragment homeFragment;
    final VideoItem item;
    final String outputPath;
    final int shareType;

    // watermarking fills the second half of the progress
    public void onProgress(double progress) {
        // Composer progress 0.4 maps to 0.4 * 100 / 2 + 50 = 70, and 1.0 maps to 100, so the
        // dialog continues from where the download stage left off.
        AppUtils.updateProgress((int) (progress * 100 / 2) + 50, homeFragment.activity);
    }

    public void onCompleted() {
        homeFragment.activity.runOnUiThread(new DownloadSuccessTask(this));
    }

    public void onFailed(Exception exception) {
        homeFragment.activity.runOnUiThread(new DownloadFailureTask(this));
    }

    DownloadCallback(HomeFragment homeFragment, VideoItem videoItem, String outputPath, int shareType) {
        this.homeFragment = homeFragment;
        this.item = videoItem;
        this.outputPath = outputPath;
        this.shareType = shareType;
    }
}
