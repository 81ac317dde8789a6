/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Told when the download starts. */
public interface f {
    void a();
}
