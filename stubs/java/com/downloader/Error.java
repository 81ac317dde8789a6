/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package com.downloader;

/** Why a download failed. */
public class Error {
    public final Exception exception;

    public Error(Exception exception) {
        this.exception = exception;
    }
}
