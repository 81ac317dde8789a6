/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d.r;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import b.d.b_2;
import b.d.c_2;
import b.d.d_2;
import b.d.e;
import b.d.f;
import b.d.j;

/** One download request; K starts it. */
public class a_2 {
    private static int nextId = 1;
    private final b.d.r.b_2 request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private f onStart;
    private e onProgress;

    a_2(b.d.r.b_2 request) {
        this.request = request;
    }

    public a_2 F(f listener) {
        onStart = listener;
        return this;
    }

    public a_2 D(d_2 listener) {
        return this;
    }

    public a_2 C(b_2 listener) {
        return this;
    }

    public a_2 E(e listener) {
        onProgress = listener;
        return this;
    }

    /** Starts the download and returns its id; the listener hears the end on the main thread. */
    public int K(c_2 listener) {
        new Thread(() -> {
            File out = new File(request.dirPath, request.fileName);
            try {
                if (onStart != null) main.post(onStart::a);
                URLConnection connection = new URL(request.url).openConnection();
                long total = connection.getContentLengthLong();
                out.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                        done += n;
                        final j progress = new j(done, total);
                        if (onProgress != null) main.post(() -> onProgress.a(progress));
                    }
                }
                main.post(listener::a);
            } catch (Exception ex) {
                out.delete();
                main.post(() -> listener.b(new b.d.a_2(ex)));
            }
        }, "download").start();
        return nextId++;
    }
}
