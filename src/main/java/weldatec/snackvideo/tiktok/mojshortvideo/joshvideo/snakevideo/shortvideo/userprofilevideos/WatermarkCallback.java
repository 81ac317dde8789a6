/*
 * Receives progress, completion and failure from the GPUMp4Composer that applyWatermark starts,
 * and carries the activity, video, output path and type those outcomes need. Completion and
 * failure are passed to the UI thread as SuccessRunnable and FailureRunnable.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import com.daasuu.gpuv.composer.GPUMp4Composer;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

class WatermarkCallback implements GPUMp4Composer.Listener {

    final UserProfileVideosActivity activity;
    final VideoItem video;
    final String outputPath;
    final int type;


    WatermarkCallback(UserProfileVideosActivity activity, VideoItem video, String outputPath, int type) {
        this.activity=activity;
        this.video=video;
        this.outputPath=outputPath;
        this.type=type;
    }

    @Override
    public void onProgress(double progress) {

        // Composing fills the second half of the bar, after the download's first half: a progress
        // of 0.5 gives 25 plus 50, so 75.
        int progressVal= (int) (progress * 100 / 2) + 50;
        AppUtils.updateProgress(progressVal, activity);

    }
    @Override
    public void onCompleted() {
        activity.runOnUiThread(new SuccessRunnable(this));

    }
    @Override
    public void onFailed(Exception exception) {
        activity.runOnUiThread(new FailureRunnable(this));

    }
}
