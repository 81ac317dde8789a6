/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

import android.content.Context;

import b.d.r.b_2;

public class g {
    public static void c(Context context) {
    }

    /** A request for url, to be saved as dirPath/fileName. */
    public static b_2 b(String url, String dirPath, String fileName) {
        return new b_2(url, dirPath, fileName);
    }
}
