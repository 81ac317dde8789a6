package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base;

/**
 * A page that may take the back press; true means it did.
 */
public interface BackPressHandler {
    /**
     * Return true if the page consumed the press, false to let the activity handle it.
     */
    boolean onBackPressed();
}
