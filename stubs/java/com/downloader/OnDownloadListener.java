/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package com.downloader;

/**
 * Told once the download ends: onDownloadComplete() when the file is complete, onError(error)
 * when it failed.
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
