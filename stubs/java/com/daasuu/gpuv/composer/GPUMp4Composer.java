/*
 * Stand-in for GPUVideo's GPUMp4Composer (a GPU renderer, not served): writes the output from the
 * input file as it is, without drawing the filter, reporting progress and the end from a worker.
 */
package com.daasuu.gpuv.composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {
    private final String srcPath, destPath;
    private Listener listener;

    /** Hears progress from 0 to 1, then onCompleted() when done or onFailed(e) when it failed. */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /**
     * The filter is ignored and the output is a byte copy, unlike GPUVideo, which renders it.
     */
    public GPUMp4Composer filter(Object filter) {
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(() -> {
            File src = new File(srcPath);
            try {
                if (!src.isFile()) throw new FileNotFoundException(srcPath);
                long total = Math.max(1, src.length()), done = 0;
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        listener.onProgress((double) done / total);
                    }
                }
                listener.onCompleted();
            } catch (Exception e) {
                listener.onFailed(e);
            }
        }, "composer").start();
        return this;
    }
}
