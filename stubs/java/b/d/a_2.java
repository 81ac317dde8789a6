/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d;

/** Why a download failed. */
public class a_2 {
    public final Exception a;

    public a_2(Exception a) {
        this.a = a;
    }
}
