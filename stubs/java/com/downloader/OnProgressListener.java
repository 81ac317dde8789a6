/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package com.downloader;

/** Told of the bytes received so far. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
