/* Stand-in for PRDownloader (not served): downloads on a worker thread, reports on the main thread. */
package b.d.r;

public class b_2 {
    final String url, dirPath, fileName;

    public b_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public a_2 a() {
        return new a_2(this);
    }
}
