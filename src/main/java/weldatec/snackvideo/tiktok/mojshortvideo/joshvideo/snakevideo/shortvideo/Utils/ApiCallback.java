/*
 * Callback contract for API results: a raw success string, an error message, or a loaded list.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import java.util.ArrayList;

public interface ApiCallback {
    void onSuccess(String response);

    void onFailure(String error);

    void onListLoaded(ArrayList listObject);
}
