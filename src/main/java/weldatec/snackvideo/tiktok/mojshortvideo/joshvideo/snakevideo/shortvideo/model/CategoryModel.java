package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model;

import java.util.ArrayList;

/**
 * A section of the sound library: its name, picture and sounds.
 */
public class CategoryModel {
    public String catagory, thum;
    /**
     * Starts empty, so a section without sounds has an empty list, not null.
     */
    public ArrayList<SoundItem> sound_list = new ArrayList<>();
}
