package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model;

import java.util.ArrayList;

/**
 * A media-store bucket of videos: its id, name, date and the paths of its videos.
 */
public class Album {
    private final long id;
    private final String albumName;
    private String takenDate;
    /**
     * Filled by callers through getVideoList, which hands out this same list, not a copy.
     */
    private final ArrayList<String> videoList = new ArrayList<>();

    public Album(long id, String albumName) {
        this.id = id;
        this.albumName = albumName;
    }

    /**
     * Optional; the date stays null until it is set.
     */
    public void setTakenDate(String takenDate) {
        this.takenDate = takenDate;
    }

    public ArrayList<String> getVideoList() {
        return videoList;
    }

    public String getAlbumName() {
        return albumName;
    }
}
