package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

/**
 * Notified with the name of the ad network that reported an error.
 */
public interface AdsListener {
    void onError(String adNetwork);
}
