/*
 * Tests the gallery path from album list to post screen. A ContentProvider registered for the
 * media store serves three videos: two in "Camera" and one in "WhatsApp". BucketActivity lists the
 * albums, and tapping "Camera" starts BucketVideoActivity with the album name. Tapping that
 * activity's second video starts GallerySelectedVideoActivityNew with the file's path.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.GallerySelectedVideo.GallerySelectedVideoActivityNew;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video.BucketActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video.BucketVideoActivity;

public class GalleryTest extends AppTestBase {
    /** The device's media store, holding three videos in two albums. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Each row follows the cursor's column order: id, absolute file path, bucket id, bucket
         * name, date taken. The paths resolve from the working directory.
         */
        static final Object[][] VIDEOS = {
                {1L, new File("stubs/server/media/video1.mp4").getAbsolutePath(), 10L, "Camera", 1614556800000L},
                {2L, new File("stubs/server/media/video2.mp4").getAbsolutePath(), 10L, "Camera", 1614643200000L},
                {3L, new File("stubs/server/media/video3.mp4").getAbsolutePath(), 20L, "WhatsApp", 1614729600000L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN});
            for (Object[] video : VIDEOS) {
                if (args == null || args[0].equals(video[3])) cursor.addRow(video);
            }
            return cursor;
        }

        /**
         * The provider only answers queries: onCreate reports it loaded, inserts give null, and
         * deletes and updates touch no rows.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumsThenAVideoLeadToThePostScreen() {
        // Registering under MediaStore.AUTHORITY sends the activities' media-store queries to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        BucketActivity buckets = Robolectric.buildActivity(BucketActivity.class).setup().get();
        RecyclerView albums = buckets.findViewById(R.id.recycler);
        waitUntil(() -> albums.getAdapter() != null && albums.findViewHolderForAdapterPosition(0) != null);
        // Three videos in buckets 10 and 20 make two albums.
        assertEquals(2, albums.getAdapter().getItemCount());
        // The album order is not fixed, so the Camera row is found by its label: index 0 if it
        // reads "Camera", else 1.
        int camera = "Camera".equals(((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bucketName)).getText().toString()) ? 0 : 1;
        assertEquals("(2)", ((TextView) albums.findViewHolderForAdapterPosition(camera).itemView.findViewById(R.id.imageCount)).getText().toString());
        // The click goes to the row's R.id.item view, not to the row itself.
        albums.findViewHolderForAdapterPosition(camera).itemView.findViewById(R.id.item).performClick();
        Intent album = nextStarted();
        assertEquals("Camera", album.getStringExtra("albumName"));

        // The album intent from the last step starts the video grid, so its albumName extra
        // decides which videos load.
        BucketVideoActivity videos = Robolectric.buildActivity(BucketVideoActivity.class, album).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recycler);
        waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        // Camera's two videos only, which shows the album name reached the query as args[0].
        assertEquals(2, grid.getAdapter().getItemCount());
        // Rows keep VIDEOS order, so position 1 is id 2, video2.mp4, as the next assertions
        // expect.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        Intent post = nextStarted();
        assertEquals(GallerySelectedVideoActivityNew.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra("video_path").endsWith("video2.mp4"));
    }
}
