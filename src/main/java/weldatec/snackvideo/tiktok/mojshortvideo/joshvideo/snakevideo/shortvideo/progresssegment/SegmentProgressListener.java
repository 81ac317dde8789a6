package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.progresssegment;

/**
 * Told the recorded time, in ms, as the bar advances.
 */
public interface SegmentProgressListener {
    /**
     * Called from posted ticks on the UI thread, about every 100 ms while resumed; the value never
     * exceeds the total.
     */
    void onProgress(long milliseconds);
}
