/*
 * Shows the sound of the VideoItem passed as the extra "data" and lets the user record with it. A
 * tap on the use button starts a chain of steps. First a blocking loading dialog opens, then a
 * soundById request returns the sound's address as msg. PRDownloader saves that address into
 * AppConstants.SOUND_DIR plus SOUND_FILE, and when the download completes the recorder opens with
 * the sound's name and id while this screen closes. A failed request or download dismisses the
 * dialog and shows a toast.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.VideoRecoderDemoActivity;

/**
 * The sound of a video (extra "data"): its name and picture, and a button that downloads it to
 * the recorder's sound file and opens the recorder with it.
 */
public class VideoSoundActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sound);
        // The caller has to pass the video as a Serializable extra, which is read once here.
        final VideoItem video = (VideoItem) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.sound_name)).setText(video.sound_name);
        Glide.with(this).load(AppUtils.buildUrl(video.sound_pic)).placeholder(R.drawable.image_placeholder).into((ImageView) findViewById(R.id.sound_image));
        findViewById(R.id.Goback).setOnClickListener(v -> finish());
        findViewById(R.id.btn_use_sound).setOnClickListener(v -> {
            // The dialog cannot be cancelled, so the user waits until the request and the download
            // finish or fail.
            AppUtils.showLoadingDialog(this, false, false);
            AppUtils.post(this, "api/soundById", AppUtils.params("sound_id", video.sound_id), new ApiCallback() {
                @Override
                public void onSuccess(String soundUrl) {
                    PRDownloader.initialize(VideoSoundActivity.this);
                    // The directory and file name are always the same, the place the recorder
                    // reads the chosen sound from.
                    PRDownloader.download(AppUtils.buildUrl(soundUrl), AppConstants.SOUND_DIR, AppConstants.SOUND_FILE).build().start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            AppUtils.dismissLoadingDialog();
                            Intent intent = new Intent(VideoSoundActivity.this, VideoRecoderDemoActivity.class);
                            intent.putExtra("sound_name", video.sound_name);
                            intent.putExtra("sound_id", video.sound_id);
                            startActivity(intent);
                            // finish removes this screen, so backing out of the recorder skips it.
                            finish();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // Download errors reuse onFailure, so the dialog closes the same way
                            // and "Try Again" is shown.
                            onFailure("Try Again");
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    AppUtils.dismissLoadingDialog();
                    Toast.makeText(VideoSoundActivity.this, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onListLoaded(ArrayList listObject) {
                }
            });
        });
    }
}
