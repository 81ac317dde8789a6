/*
 * Previews the file named by extra "video_path" in a looping ExoPlayer. On Post it reads the whole
 * file into memory, encodes it as one Base64 string and posts it with the typed description and
 * AppConstants.selectedSoundId to "api/uploadVideo". A loading dialog covers the request. On
 * success the server's reply is toasted and the main menu is brought back; on failure the error is
 * toasted and the screen stays open for another try. The player built in onCreate is released in
 * onDestroy.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.GallerySelectedVideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

/**
 * The post screen for a recorded or chosen video (extras video_path, video_duration_ms): plays
 * it, takes a description, and posts the file with the chosen sound to the server, then returns
 * to the main menu.
 */
public class GallerySelectedVideoActivityNew extends AppCompatActivity {
    /**
     * Created in onCreate and released in onDestroy, so the decoder lives exactly as long as the
     * screen.
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_selected_video);
        // Read once and captured by the Post listener, so the preview and the upload use the same
        // file.
        final String path = getIntent().getStringExtra("video_path");
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.playerview)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        // Loops the single clip so the preview keeps playing while the description is typed.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare();
        player.setPlayWhenReady(true);
        findViewById(R.id.Goback).setOnClickListener(v -> finish());
        final EditText description = findViewById(R.id.description_edit);
        findViewById(R.id.btn_post).setOnClickListener(v -> {
            String video;
            try {
                // The file is read at tap time, so a file removed after the preview began is
                // caught here. NO_WRAP keeps the Base64 text on one line. Any exception ends the
                // tap with a toast before the dialog is shown.
                video = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
            } catch (Exception e) {
                Toast.makeText(this, "Video not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // Shown only after encoding succeeds, so the early return above never leaves a dialog
            // open; both callbacks below dismiss it.
            AppUtils.showLoadingDialog(this, false, false);
            AppUtils.post(this, "api/uploadVideo", AppUtils.params("description", description.getText().toString(),
                    "sound_id", AppConstants.selectedSoundId, "video_base64", video), new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    AppUtils.dismissLoadingDialog();
                    Toast.makeText(GallerySelectedVideoActivityNew.this, response, Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP with NEW_TASK closes the screens above an already running main
                    // menu; finish then removes this screen as well.
                    startActivity(new Intent(GallerySelectedVideoActivityNew.this, MainMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    AppUtils.dismissLoadingDialog();
                    Toast.makeText(GallerySelectedVideoActivityNew.this, error, Toast.LENGTH_SHORT).show();
                }

                // This upload makes no use of list results.
                @Override
                public void onListLoaded(ArrayList listObject) {
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
