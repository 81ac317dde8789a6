package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

/**
 * Notified with the video's new comment count after a comment is posted.
 */
public interface AdsListener {
    void onCommentCountChanged(String count);
}
