/*
 * Stand-in for GPUVideo's Mp4Composer (a GPU renderer, not served): writes the output from the
 * input file as it is, without drawing the filter, reporting progress and the end from a worker.
 */
package com.daasuu.gpuv.composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class f {
    private final String srcPath, destPath;
    private b_2 listener;

    /** Hears progress from 0 to 1, then b() when done or c(e) when it failed. */
    public interface b_2 {
        void a(double progress);

        void b();

        void c(Exception e);
    }

    public f(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public f y(Object filter) {
        return this;
    }

    public f C(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public f D() {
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
                        listener.a((double) done / total);
                    }
                }
                listener.b();
            } catch (Exception e) {
                listener.c(e);
            }
        }, "composer").start();
        return this;
    }
}
