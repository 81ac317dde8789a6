/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Told of the bytes received so far. */
public interface e {
    void a(j progress);
}
