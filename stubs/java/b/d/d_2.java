/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Told when the download is paused. */
public interface d_2 {
    void onPause();
}
