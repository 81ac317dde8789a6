/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package com.downloader;

/** Told when the download is paused. */
public interface OnPauseListener {
    void onPause();
}
