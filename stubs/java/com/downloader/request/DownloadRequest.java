/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

/** One download request; start begins it. */
public class DownloadRequest {
    private static int nextId = 1;
    private final DownloadRequestBuilder request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStart;
    private OnProgressListener onProgress;

    DownloadRequest(DownloadRequestBuilder request) {
        this.request = request;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStart = listener;
        return this;
    }

    /**
     * This stub drops the pause listener, and it has no way to pause, so onPause never comes;
     * PRDownloader keeps the listener and calls it when a download is paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * This stub drops the cancel listener too; PRDownloader calls it when a download is cancelled.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /** Starts the download and returns its id; the listener hears the end on the main thread. */
    public int start(OnDownloadListener listener) {
        new Thread(() -> {
            File out = new File(request.dirPath, request.fileName);
            try {
                if (onStart != null) main.post(onStart::onStartOrResume);
                URLConnection connection = new URL(request.url).openConnection();
                long total = connection.getContentLengthLong();
                out.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                        done += n;
                        final Progress progress = new Progress(done, total);
                        if (onProgress != null) main.post(() -> onProgress.onProgress(progress));
                    }
                }
                main.post(listener::onDownloadComplete);
            } catch (Exception ex) {
                out.delete();
                main.post(() -> listener.onError(new Error(ex)));
            }
        }, "download").start();
        return nextId++;
    }
}
