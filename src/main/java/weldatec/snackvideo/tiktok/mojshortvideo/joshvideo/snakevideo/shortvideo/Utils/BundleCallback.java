/*
 * Callback that receives a single Bundle of results.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.os.Bundle;

public interface BundleCallback {
    void onResult(Bundle bundle);
}
