/*
 * Records a short video in segments with a CameraView and hands the joined result to a preview
 * screen. Each tap on the record image goes through TimerStartListener and StartRecordingRunnable
 * to toggleRecording or to startCountdown, which calls toggleRecording when it ends. Each start
 * adds a file myvideoN.mp4 to segmentPaths, and the progress bar listener keeps recordedSeconds up
 * to date and stops recording at the limit. Finishing runs ConcatVideoTask, which joins the
 * segments with ffmpeg and, when a sound is loaded, chains MergeAudioTask to mix it in before
 * openPreview. The limit, the chosen sound and the output paths are static values shared through
 * AppConstants.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.filter.Filters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.SoundListMainActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter.FilterAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.progresssegment.SegmentedProgressBar;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.progresssegment.SegmentProgressListener;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.GallerySelectedVideo.GallerySelectedVideoActivityNew;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video.BucketActivity;

public class VideoRecoderDemoActivity extends AppCompatActivity implements View.OnClickListener {
    SegmentedProgressBar videoProgress;
    /**
     * Number of segments started; the Nth start records to myvideoN.mp4, so the first segment is
     * myvideo1.mp4.
     */
    int videoCount = 0;
    /**
     * Absolute paths of the recorded segments in recording order, the input of ConcatVideoTask; a
     * path is added as its recording starts.
     */
    ArrayList<String> segmentPaths = new ArrayList<>();
    boolean isRecording = false;
    boolean isFlashOn = false;
    /**
     * Whole seconds recorded across all segments, truncated from the progress bar's milliseconds;
     * the start, done and limit checks in toggleRecording all read it.
     */
    int recordedSeconds = 0;
    ImageView recordImage;
    CameraView cameraView;
    ImageView effectButton, timerButton, rotateButton, flashButton;
    LinearLayout addMusicLayout;
    TextView addSoundText;
    ImageView doneButton;
    /**
     * Non-null only while a chosen sound is prepared; it plays during recording and decides
     * whether ConcatVideoTask writes a silent file for MergeAudioTask.
     */
    MediaPlayer soundPlayer;
    LinearLayout cameraOptions;
    MediaPlayer countdownPlayer;
    LinearLayout counterLayout;
    RadioGroup timerGroup;
    /**
     * Countdown length in seconds, set to 3 or 5 by StartRecordingRunnable before startCountdown
     * reads it.
     */
    int timerSeconds = 0;
    TextView counterText;
    RecyclerView filterList;
    FilterAdapter filterAdapter;
    Filters[] filters = Filters.values();
    /**
     * Absolute path of the concat list written in ConcatVideoTask.onPreExecute and read by its
     * ffmpeg run.
     */
    String concatPath;
    /**
     * True between onStart and onStop; the joining task is only started while it holds.
     */
    boolean isVisible = false;
    public static int SOUND_REQUEST_CODE = 1;
    public static int selectedFilterIndex = 0;
    /**
     * Last segment index checked by deleteRecordedFiles; it is kept between calls, so a later call
     * resumes after it.
     */
    int fileIndex = 0;

    /**
     * Hides the timer choice, loops the countdown sound and ticks once a second for timerSeconds;
     * when the time is up the sound is released and toggleRecording starts recording.
     */
    final void startCountdown() {
        timerGroup.setVisibility(View.GONE);
        countdownPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound);
        countdownPlayer.start();
        countdownPlayer.setLooping(true);
        new CountDownTimer(timerSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterLayout.setVisibility(View.VISIBLE);
                // toSeconds truncates, so one is added: with 2400 ms left it gives 2 and the
                // counter shows 3.
                int counter = (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                Animation animation = AnimationUtils.loadAnimation(VideoRecoderDemoActivity.this, R.anim.zoom_in);
                counterText.startAnimation(animation);
                counterText.setText(counter + "");
            }

            @Override
            public void onFinish() {
                counterLayout.setVisibility(View.GONE);
                countdownPlayer.release();
                countdownPlayer = null;
                toggleRecording();
            }
        }.start();
    }

    /**
     * Deletes the three fixed output files, then the segment files from myvideo1.mp4 upward by
     * calling itself once per segment found, stopping at the first index with no file. fileIndex
     * is raised before each check, so with three segments the calls check 1, 2, 3 and stop at 4.
     */
    public void deleteRecordedFiles() {
        fileIndex++;
        File concatfile = new File(AppConstants.silentVideoPath);
        File video = new File(AppConstants.outputVideoPath);
        File concatFile = new File(AppConstants.tempVideoPath);
        if (concatfile.exists()) {
            concatfile.delete();
        }
        if (video.exists()) {
            video.delete();
        }
        if (concatFile.exists()) {
            concatFile.delete();
        }
        File segment = new File(AppConstants.appFolder + "/myvideo" + fileIndex + ".mp4");
        if (segment.exists()) {
            segment.delete();
            deleteRecordedFiles();
        }
    }

    // Writes the segment list in the format read by ffmpeg's concat demuxer.
    public File writeConcatFile(ArrayList<String> segments) {
        // The name carries only the date, so every run on the same day reuses the same list file.
        // Each segment gives one line: the word file followed by its path in single quotes.
        String filename = "textfile_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + ".txt";
        File concatFile = null;
        try {
            File directory = new File(AppConstants.appFolder);
            if (!directory.exists())
                directory.mkdirs();
            concatFile = new File(directory, filename);
            // An old list of that name is removed so the appending writer below starts from an
            // empty file and no earlier entries remain.
            if (concatFile.exists()) {
                concatFile.delete();
                concatFile.createNewFile();
            }
            try (FileWriter writer = new FileWriter(concatFile, true)) {
                for (int i = 0; i < segments.size(); i++) {
                    writer.append("file '" + segments.get(i) + "'\n");
                }
                writer.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // An unfinished list is not left for ffmpeg to join part of the segments from.
            if (concatFile != null) concatFile.delete();
        }
        // After a failure the returned File names the deleted list rather than null, so callers
        // still get a path.
        return concatFile;
    }

    public void openPreview() {
        // The duration is read from the final output file and sent along with its path, so the
        // preview screen receives both.
        long duration = AppUtils.getVideoDuration(VideoRecoderDemoActivity.this, Uri.parse(AppConstants.outputVideoPath));
        Intent intent = new Intent(this, GallerySelectedVideoActivityNew.class);
        intent.putExtra("video_path", AppConstants.outputVideoPath);
        intent.putExtra("video_duration_ms", duration);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Joins the recorded segments on a background thread; onPreExecute runs first on the UI thread
     * and prepares the output path and the concat list that doInBackground reads.
     */
    public class ConcatVideoTask extends AsyncTask<String, String, Integer> {
        ProgressDialog progressDialog;
        String inputPath = null;

        @Override
        protected Integer doInBackground(String... strings) {
            int rc;
            // Several segments are joined by the concat demuxer with stream copy, -safe 0 letting
            // the list hold absolute paths. A single segment is re-encoded with libx264 and scaled
            // to 540 wide, -2 keeping the aspect with an even height. At least one segment path is
            // needed, since get(0) is read otherwise.
            if (segmentPaths.size() > 1) {
                rc = FFmpeg.execute(new String[]{"-y", "-f", "concat", "-safe", "0", "-i", concatPath, "-preset", "ultrafast", "-movflags", "+faststart", "-crf", "18", "-pix_fmt", "yuv420p", "-c", "copy", inputPath});
            } else {
                rc = FFmpeg.execute(new String[]{"-y", "-i", segmentPaths.get(0), "-preset", "ultrafast", "-vcodec", "libx264", "-filter:v", "scale=540:-2", "-crf", "26", inputPath});
            }
            return rc;
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            super.onPostExecute(returnCode);
            // ffmpeg returns 0 on success; the dialog is dismissed on both outcomes, and only
            // success goes on to mixing the sound or to the preview.
            if (returnCode == 0) {
                progressDialog.dismiss();
                if (soundPlayer != null) {
                    new MergeAudioTask().execute();
                } else {
                    openPreview();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With a sound loaded the join goes to the silent path that MergeAudioTask reads as
            // its input; without one it goes straight to the final output path.
            if (soundPlayer != null) {
                inputPath = AppConstants.silentVideoPath;
            } else {
                inputPath = AppConstants.outputVideoPath;
            }
            progressDialog = new ProgressDialog(VideoRecoderDemoActivity.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
            // The list is written even for a single segment, though that case reads the segment
            // directly.
            concatPath = writeConcatFile(segmentPaths).getAbsolutePath();
        }
    }

    /**
     * Mixes the chosen sound into the joined silent video, writes the final output and opens the
     * preview when ffmpeg succeeds.
     */
    public class MergeAudioTask extends AsyncTask<String, String, Integer> {

        String soundPath;
        String videoPath;
        String outputPath;

        @Override
        protected Integer doInBackground(String... strings) {
            // amix blends the video's own audio (input 0) with the sound file (input 1) into [a];
            // the video stream of input 0 is copied unchanged and [a] becomes the only audio
            // track.
            return FFmpeg.execute(new String[]{"-y", "-i", videoPath, "-i", soundPath, "-filter_complex", "[0][1]amix=inputs=2[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", outputPath});
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 0) {
                AppUtils.dismissLoadingDialog();
                openPreview();
            } else {
                AppUtils.dismissLoadingDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showLoadingDialog(VideoRecoderDemoActivity.this, false, false);
            soundPath = AppConstants.SOUND_DIR + AppConstants.SOUND_FILE;
            videoPath = AppConstants.silentVideoPath;
            outputPath = AppConstants.outputVideoPath;
        }
    }

    /**
     * Must run before setContentView, since requestWindowFeature only works before content is set;
     * onCreate calls it first.
     */
    public void hideSystemUi() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system shows the bars again, the fullscreen bit clears and the
                    // immersive flags are applied once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            });
        }
    }

    /**
     * Prepares a player for the sound file at SOUND_DIR + SOUND_FILE, replacing any earlier
     * player, and shortens the recording limit to the sound's length. A missing file changes
     * nothing.
     */
    public void loadBackgroundSound() {
        File soundfile = new File(AppConstants.SOUND_DIR + AppConstants.SOUND_FILE);
        if (soundfile.exists()) {
            if (soundPlayer != null) soundPlayer.release();
            soundPlayer = new MediaPlayer();
            try {
                soundPlayer.setDataSource(AppConstants.SOUND_DIR + AppConstants.SOUND_FILE);
                soundPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A sound that can't be played is neither played nor mixed in.
                soundPlayer.release();
                soundPlayer = null;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(soundfile));
            int durationmilis = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // recordingTime is only lowered here: a 15000 ms sound under the maximum sets a 15 s
            // limit and rebuilds the progress bar with it, while a longer sound leaves the current
            // limit.
            if (durationmilis < AppConstants.maxRecordingTime) {
                AppConstants.recordingTime = durationmilis;
                setupProgressBar();
            }
        }
    }

    public void switchCamera() {
        cameraView.toggleFacing();
        cameraView.getFacing();
    }

    /**
     * Starts a new segment when idle and below the limit, stops the running one when recording,
     * and when idle at or past the limit only shows an alert.
     */
    public void toggleRecording() {
        // Starting needs more than a second left: with a 15000 ms limit recordedSeconds must be
        // under 14, so a tap at 14 s matches no branch and does nothing.
        if (!isRecording && recordedSeconds < (AppConstants.recordingTime / 1000 - 1)) {
            videoCount++;
            isRecording = true;
            File recordedVideo = new File(AppConstants.appFolder + "/myvideo" + videoCount + ".mp4");
            // The list entry and the file name share videoCount, so the order in the concat list
            // follows recording order.
            segmentPaths.add(AppConstants.appFolder + "/myvideo" + videoCount + ".mp4");
            cameraView.takeVideo(recordedVideo);
            if (soundPlayer != null) {
                soundPlayer.start();
            }
            videoProgress.resume();
            doneButton.setBackgroundResource(R.drawable.ic_not_done);
            doneButton.setEnabled(false);
            recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_recoding_yes));
            cameraOptions.setVisibility(View.GONE);
            addSoundText.setClickable(false);
            timerGroup.setVisibility(View.GONE);
            filterList.setVisibility(View.GONE);
        } else if (isRecording) {
            isRecording = false;
            videoProgress.pause();
            // The divider marks the end of this segment on the bar at the current position.
            videoProgress.addDivider();
            if (soundPlayer != null) {
                soundPlayer.pause();
            }
            cameraView.stopVideo();
            // Done is enabled only past a third of the limit: with 15 s, 15 / 3 = 5, so 6 recorded
            // seconds are needed.
            if (recordedSeconds > (AppConstants.recordingTime / 1000 / 3)) {
                doneButton.setBackgroundResource(R.drawable.ic_done);
                doneButton.setEnabled(true);
            }
            recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_recoding_no));
            cameraOptions.setVisibility(View.VISIBLE);
            // Reaching the limit joins the segments at once, but only while the activity is
            // visible; otherwise the enabled done button starts the join later.
            if (recordedSeconds >= (AppConstants.recordingTime / 1000)) {
                if (isVisible)
                    new ConcatVideoTask().execute();
            }
        } else if (recordedSeconds >= (AppConstants.recordingTime / 1000)) {
            AppUtils.showAlertDialog(VideoRecoderDemoActivity.this, "Alert", "Video only can be a " + AppConstants.recordingTime / 1000 + " Sec");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sound picker's result with an isSelected extra of yes changes the sound; its
        // name and id go to AppConstants and the file is loaded, which may shorten the limit.
        if (requestCode == SOUND_REQUEST_CODE) {
            if (data != null) {
                if (data.getStringExtra("isSelected").equals("yes")) {
                    addSoundText.setText(data.getStringExtra("sound_name"));
                    AppConstants.selectedSoundName = data.getStringExtra("sound_name");
                    AppConstants.selectedSoundId = data.getStringExtra("sound_id");
                    loadBackgroundSound();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming deletes the segment and output files before finishing; declining keeps
        // everything.
        new AlertDialog.Builder(this).setTitle("Alert").setMessage("Are you Sure? if you Go back you can't undo this action").setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteRecordedFiles();
                finish();
                overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }
        }).show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        Intent intent;
        // The sound picker and upload cases break out to the slide-up transition below; every
        // other case returns without it.
        switch (view.getId()) {
            case R.id.Goback:
                onBackPressed();
                return;
            case R.id.addMusic_layout:
                intent = new Intent(VideoRecoderDemoActivity.this, SoundListMainActivity.class);
                startActivityForResult(intent, SOUND_REQUEST_CODE);
                break;
            case R.id.add_sound_txt:
                intent = new Intent(VideoRecoderDemoActivity.this, SoundListMainActivity.class);
                startActivityForResult(intent, SOUND_REQUEST_CODE);
                break;
            // Joining also needs visibility here; the button is only enabled once enough seconds
            // are recorded.
            case R.id.done:
                if (isVisible)
                    new ConcatVideoTask().execute();
                return;
            case R.id.effect:
                filterList.setVisibility(View.VISIBLE);
                return;
            case R.id.flash_camera:
                if (isFlashOn) {
                    isFlashOn = false;
                    cameraView.setFlash(Flash.OFF);
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
                } else {
                    isFlashOn = true;
                    cameraView.setFlash(Flash.TORCH);
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
                }
                return;
            case R.id.rotate_camera:
                switchCamera();
                return;
            case R.id.timer:
                timerGroup.setVisibility(View.VISIBLE);
                return;
            case R.id.upload_layout:
                startActivity(new Intent(getApplicationContext(), BucketActivity.class));
                break;
            default:
                return;
        }
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_video_recoderdemo);
        // The shared sound selection and limit are reset so a previous session's sound or
        // shortened limit does not carry over.
        AppConstants.selectedSoundId = "null";
        AppConstants.selectedSoundName = "Add Sound";
        AppConstants.recordingTime = AppConstants.maxRecordingTime;

        counterLayout = findViewById(R.id.ll_counter);
        counterText = findViewById(R.id.tv_counter);
        timerGroup = findViewById(R.id.rgTimer);
        cameraView = findViewById(R.id.camera);
        cameraView.setLifecycleOwner(this);
        cameraOptions = findViewById(R.id.camera_options);
        filterList = findViewById(R.id.recylerview);
        recordImage = findViewById(R.id.record_image);
        findViewById(R.id.upload_layout).setOnClickListener(this);
        doneButton = findViewById(R.id.done);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(this);
        effectButton = findViewById(R.id.effect);
        timerButton = findViewById(R.id.timer);
        rotateButton = findViewById(R.id.rotate_camera);
        rotateButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        flashButton = findViewById(R.id.flash_camera);
        flashButton.setOnClickListener(this);
        findViewById(R.id.Goback).setOnClickListener(this);
        addMusicLayout = findViewById(R.id.addMusic_layout);
        addSoundText = findViewById(R.id.add_sound_txt);
        addSoundText.setOnClickListener(this);
        addMusicLayout.setOnClickListener(this);

        Intent soundIntent = getIntent();
        // A sound chosen before this screen opened arrives as extras and is loaded right away.
        if (soundIntent.hasExtra("sound_name")) {
            addSoundText.setText(soundIntent.getStringExtra("sound_name"));
            AppConstants.selectedSoundName = soundIntent.getStringExtra("sound_name");
            AppConstants.selectedSoundId = soundIntent.getStringExtra("sound_id");
            loadBackgroundSound();
        }


        // One-element array shared with TimerStartListener, which puts a new Timer in it on each
        // tap, and with StartRecordingRunnable, which cancels the one it holds.
        final Timer[] timers = new Timer[]{new Timer()};
        recordImage.setOnClickListener(new TimerStartListener(this, timers));
        // Runs after any sound load, so the bar uses the possibly shortened limit.
        setupProgressBar();
        filterAdapter = new FilterAdapter(this, filters, new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int position) {
                // A fresh filter instance from the chosen Filters value is applied to the camera,
                // and the list is redrawn after the static index changes.
                selectedFilterIndex = position;
                cameraView.setFilter(filters[position].newInstance());
                filterAdapter.notifyDataSetChanged();
            }
        });
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from releasing the player or destroying the camera is caught and ignored.
        try {
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.reset();
                soundPlayer.release();
            }
            cameraView.destroy();
        } catch (Exception e) {
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The camera is closed while paused and reopened in onResume.
        cameraView.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.open();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isVisible gates the joining task in toggleRecording and the done button.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Points the segmented bar at the current recordingTime and listens to its progress.
     */
    public void setupProgressBar() {
        // The elapsed count stays: the segments recorded so far count against the new total too.
        videoProgress = findViewById(R.id.video_progress);
        videoProgress.setTotalDuration(AppConstants.recordingTime);
        videoProgress.setDividerColor(Color.WHITE);
        videoProgress.setDividerEnabled(true);
        videoProgress.setDividerWidth(4);
        videoProgress.setShader(new int[]{Color.CYAN, Color.CYAN, Color.CYAN});
        videoProgress.setListener(new SegmentProgressListener() {
            @Override
            public void onProgress(long milliseconds) {
                // Milliseconds are truncated to whole seconds: 14999 ms gives 14. At or past the
                // limit the running segment is stopped through toggleRecording, which then joins
                // the segments.
                recordedSeconds = (int) (milliseconds / 1000);
                if (recordedSeconds >= (AppConstants.recordingTime / 1000)) {
                    toggleRecording();
                }
            }
        });

    }
}
