/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Progress: a bytes received of b in all (b is -1 when the server gives no length). */
public class j {
    public final long a;
    public final long b;

    public j(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
