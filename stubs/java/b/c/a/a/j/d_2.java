/* Stand-in for GPUVideo's watermark filter (a renderer, not served): holds the image and corner. */
package b.c.a.a.j;

import android.graphics.Bitmap;

public class d_2 {
    public enum b_2 { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    final Bitmap bitmap;
    final b_2 position;

    public d_2(Bitmap bitmap, b_2 position) {
        this.bitmap = bitmap;
        this.position = position;
    }
}
