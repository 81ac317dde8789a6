/*
 * Shows the videos of one folder, named by the "albumName" extra, newest first in a three-column
 * grid. VideoLoadTask clears the shared videos list, fills it from MediaStore in the background
 * and then binds it to a VideoAdapter. Tapping a video starts GallerySelectedVideoActivityNew with
 * the file path and its duration in milliseconds. Each time the screen starts or restarts, it
 * deletes the temporary video, audio and output files at the paths held in AppConstants.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.Album;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem2;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.GallerySelectedVideo.GallerySelectedVideoActivityNew;

public class BucketVideoActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Filled by queryVideos and passed by reference to the adapter. It is cleared in onPreExecute
     * before each load so that a reload does not add duplicate entries.
     */
    ArrayList videos = new ArrayList();

    String albumName;
    ImageView backButton;
    TextView titleView;

    /**
     * Appends to the videos field as well as returning it. VideoLoadTask relies on the field and
     * ignores the return value.
     */
    private ArrayList<Album> queryVideos(String albumName) {
        String[] VIDEO_PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        String[] selectionArgs = new String[]{albumName};
        // Matches on BUCKET_DISPLAY_NAME rather than bucket id, so folders sharing a display name
        // show up together here. Sorting by DATE_ADDED DESC puts the newest videos first. The
        // try-with-resources closes the cursor even when iteration throws.
        try (Cursor cur = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?", selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cur != null && cur.moveToFirst()) {
                do {
                    String path = "";
                    int pathColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
                    path = cur.getString(pathColumn);
                    // The item's label is the last segment of the file path.
                    videos.add(new VideoItem2(path, true, new File(path).getName()));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the videos added before the error stay in the list and are still
            // shown.
            e.printStackTrace();
        }
        return videos;
    }

    // Removes leftover files from a previous editing session
    public void deleteTempFiles() {
        File video = new File(AppConstants.videoPath);
        File audio = new File(AppConstants.audioPath);
        File output = new File(AppConstants.outputPath);

        // Each delete is guarded by an existence check, so running this when nothing is left over
        // does nothing.
        if (video.exists()) video.delete();
        if (audio.exists()) audio.delete();
        if (output.exists()) output.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.name);

        albumName = getIntent().getStringExtra("albumName");
        titleView.setText(albumName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Started after albumName is read, because the background query filters on it.
        new VideoLoadTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen runs onRestart and then onStart, so cleanup runs twice. The
        // existence checks make the second pass do nothing.
        deleteTempFiles();
    }

    @Override
    protected void onStart() {
        super.onStart();
        deleteTempFiles();
    }

    class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            queryVideos(albumName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.dismissLoadingDialog();
            ArrayList<VideoItem2> list = videos;
            recyclerView.setLayoutManager(new GridLayoutManager(BucketVideoActivity.this, 3));
            adapter = new VideoAdapter(getApplicationContext(), list, new VideoAdapter.OnVideoClickListener() {
                @Override
                public void onVideoClick(VideoItem2 item) {
                    // The duration is worked out before navigation and passed as the
                    // "video_duration_ms" extra together with the path.
                    long duration = AppUtils.getVideoDuration(BucketVideoActivity.this, Uri.parse(item.path));
                    Intent intent = new Intent(BucketVideoActivity.this, GallerySelectedVideoActivityNew.class);
                    intent.putExtra("video_path", item.path);
                    intent.putExtra("video_duration_ms", duration);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the dialog appears ensures the query starts from an empty list.
            videos.clear();
            AppUtils.showLoadingDialog(BucketVideoActivity.this, false, false);
        }
    }
}
