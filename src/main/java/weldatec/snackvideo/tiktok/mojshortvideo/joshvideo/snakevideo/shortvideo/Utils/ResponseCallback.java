/*
 * Receives one response body as a string. ApiClient sends both real replies and the JSON it builds
 * for failures.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

public interface ResponseCallback {
    void onResponse(String response);
}
