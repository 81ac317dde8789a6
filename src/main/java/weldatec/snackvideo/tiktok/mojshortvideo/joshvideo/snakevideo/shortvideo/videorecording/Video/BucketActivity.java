/*
 * Lists the device's video folders. Once storage access is granted, a background task queries
 * MediaStore for every external video and groups the rows into Album objects keyed by bucket id.
 * It then binds the resulting list to a one-column grid through BucketAdapter. Tapping a row opens
 * BucketVideoActivity with that album's name as the "albumName" extra. The albums field is shared
 * by the background query, the adapter and the click handlers, and each finished load replaces it
 * whole.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.DateFormatter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.Album;

public class BucketActivity extends AppCompatActivity implements BucketAdapter.OnBucketClickListener {

    RecyclerView recyclerView;
    BucketAdapter adapter;

    /**
     * Opens the chosen folder's video list. The position indexes the albums field, so it must
     * refer to the same list the adapter was built from.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getApplicationContext(), BucketVideoActivity.class);
        intent.putExtra("albumName", albums.get(position).getAlbumName());
        startActivity(intent);
    }

    /**
     * Runs queryAlbums off the main thread. The loading dialog shown in onPreExecute is dismissed
     * in onPostExecute before the list is bound.
     */
    class BucketLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // A new list is assigned here rather than the old one being refilled, so the adapter
            // built afterwards always gets the freshly queried albums.
            albums = queryAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.dismissLoadingDialog();
            // A span count of 1 puts one album on each row.
            recyclerView.setLayoutManager(new GridLayoutManager(BucketActivity.this, 1));
            // The adapter gets its own listener, which mirrors onItemClick and reads albums at tap
            // time.
            adapter = new BucketAdapter(getApplicationContext(), albums, new BucketAdapter.OnBucketClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getApplicationContext(), BucketVideoActivity.class);
                    intent.putExtra("albumName", albums.get(position).getAlbumName());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showLoadingDialog(BucketActivity.this, false, false);
            super.onPreExecute();
        }
    }

    /**
     * Starts empty, so any read before the first load completes sees no albums instead of null.
     */
    ArrayList<Album> albums = new ArrayList<>();
    ImageView backButton;

    private void requestStoragePermission() {
        // Request code 12 is checked again in onRequestPermissionsResult to start the load once
        // the user answers.
        ActivityCompat.requestPermissions(BucketActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }

    public void loadAlbumsIfPermitted() {
        // Read and write access must both be granted already for the load to start at once;
        // otherwise loading waits for the permission callback.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new BucketLoadTask().execute();
        } else {
            requestStoragePermission();
        }
    }

    // Groups all videos on external storage by their bucket (folder)
    public ArrayList<Album> queryAlbums() {
        // Keyed by BUCKET_ID, so two folders that share a display name still become separate
        // albums.
        HashMap<Long, Album> albumHashMap = new HashMap<>();
        String[] projection = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN};

        Cursor cursor = null;
        try {
            // No selection or sort order is applied, so every external video is visited. The final
            // album order follows HashMap iteration, not dates.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "", null, "");
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long takenDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long key = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                    // Example: rows in buckets 5, 7 and 5 give two albums. Bucket 5 holds two
                    // paths and bucket 7 holds one.
                    Album album = albumHashMap.get(key);
                    // The first row seen for a bucket fixes its name and taken date, and later
                    // rows only add their paths. Every Album therefore holds at least one path,
                    // which BucketAdapter relies on when it reads index 0.
                    if (album == null) {
                        album = new Album(key, bucketName);
                        album.setTakenDate(DateFormatter.format(new Date(takenDate)));
                        album.getVideoList().add(thumbnail);
                        albumHashMap.put(key, album);
                    } else {
                        album.getVideoList().add(thumbnail);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure midway is only logged, and the albums gathered before it are still
            // returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (null != cursor) {
                cursor.close();
            }
        }
        // The map's values are copied into an ArrayList to give the adapter a list it can index by
        // position.
        Collection<Album> collection = albumHashMap.values();
        ArrayList<Album> list = new ArrayList<>();
        list.addAll(collection);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycler);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runtime permission checks exist only from Android 6.0 (M). On older versions storage
        // access is granted at install, so the load starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loadAlbumsIfPermitted();
        } else {
            new BucketLoadTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (12 == requestCode) {
            // Loads only when two results came back and the first, read access, was granted. Any
            // other answer leaves the list empty and the dialog is never shown.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new BucketLoadTask().execute();
            }
        }
    }
}
