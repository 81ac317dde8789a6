/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Told once the download ends: a() when the file is complete, b(error) when it failed. */
public interface c_2 {
    void a();

    void b(a_2 error);
}
