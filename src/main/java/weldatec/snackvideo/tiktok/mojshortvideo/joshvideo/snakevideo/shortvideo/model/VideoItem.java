package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model;

import java.io.Serializable;

/**
 * One video of the feed as the server describes it, with its uploader, sound and counts; passed
 * between screens in intents.
 */
public class VideoItem implements Serializable {
    public String video_id, user_id, first_name, last_name, profile_pic, isAdmin, follow_status;
    /**
     * Counts and flags stay strings as sent; "1" in liked or follow_status means yes.
     */
    public String sound_id, sound_name, sound_pic, like_count, video_comment_count, views, liked;
    public String video_url, video_description, thum, created_date;
    public int video_height, video_width;
}
