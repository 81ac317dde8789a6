package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model;

/**
 * A video file on the device, as listed in a gallery album.
 */
public class VideoItem2 {
    public String path;
    /**
     * Marks the file as chosen in the gallery; the field is public and changed in place.
     */
    public boolean selected;
    public String name;

    public VideoItem2(String path, boolean selected, String name) {
        this.path = path;
        this.selected = selected;
        this.name = name;
    }

    public String getPath() {
        return path;
    }
}
