package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model;

import java.io.Serializable;

/**
 * One sound of the library; acc_path is the address it plays and downloads from.
 */
public class SoundItem implements Serializable {
    public String id, sound_name, description, section, date_created, acc_path, thum;
    /**
     * Serializable so a sound can travel in a Bundle or an Intent; isFavourite starts false.
     */
    public boolean isFavourite;
}
