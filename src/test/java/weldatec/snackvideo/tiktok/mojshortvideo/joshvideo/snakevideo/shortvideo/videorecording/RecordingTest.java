/*
 * Tests VideoRecoderDemoActivity: the countdown timer, the recording clock and its segments, and
 * the limit a chosen sound sets. It also covers flash, camera and filter switches. Its last test
 * has the done button join clips into the output file and post it. Tests share static state:
 * AppConstants.recordingTime, VideoRecoderDemoActivity.selectedFilterIndex and files in the app
 * folder. So each test first calls deviceMedia(), and sound-dependent tests set the sound file
 * themselves.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.filter.Filters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.GallerySelectedVideo.GallerySelectedVideoActivityNew;

public class RecordingTest extends AppTestBase {
    /**
     * The test places the chosen sound at this path before the recorder reads it.
     */
    private static final String SOUND = AppConstants.SOUND_DIR + AppConstants.SOUND_FILE;

    /** Media the device holds: the tick sound, and clips the camera wrote. */
    private void deviceMedia() throws Exception {
        // Every MediaPlayer source reports 2000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        new File(AppConstants.appFolder).mkdirs();
        // Deleting the sound keeps one test's choice from leaking into the next recorder.
        new File(SOUND).delete();
    }

    private VideoRecoderDemoActivity recorder(Intent intent) {
        return Robolectric.buildActivity(VideoRecoderDemoActivity.class, intent).setup().get();
    }

    @Test
    public void theTimerCountsDownThenRecordsAndTheBarGrowsIntoSegments() throws Exception {
        deviceMedia();
        VideoRecoderDemoActivity rec = recorder(new Intent());
        rec.timerGroup.check(R.id.rb3s);
        rec.recordImage.performClick();
        // 400 ms of real time pass before the main looper is advanced.
        Thread.sleep(400);
        idleFor(10);
        // The 3 s radio button sets timerSeconds to 3 once recording is asked for.
        assertEquals(3, rec.timerSeconds);
        idleFor(1000);
        assertEquals(View.VISIBLE, rec.counterLayout.getVisibility());
        assertEquals("3", rec.counterText.getText().toString());
        // About 3.5 s after the press, the countdown has ended: recording runs and the counter and
        // camera options are hidden.
        idleFor(2500);
        assertTrue(rec.isRecording);
        assertEquals(View.GONE, rec.counterLayout.getVisibility());
        assertEquals(View.GONE, rec.cameraOptions.getVisibility());
        idleFor(11000);
        int recorded = rec.recordedSeconds;
        // After 11 s of recording the clock reads 11 or 12, the range absorbing tick timing.
        assertTrue(recorded >= 11 && recorded <= 12);
        rec.toggleRecording();
        assertFalse(rec.isRecording);
        assertTrue(rec.doneButton.isEnabled());
        // Stopping closes one segment and enables done.
        assertEquals(1, rec.segmentPaths.size());
        idleFor(5000);
        // Five idle seconds later the clock has not moved, so it counts only while recording.
        assertEquals(recorded, rec.recordedSeconds);
        // A sound of 10 s chosen now: what was recorded counts against it, and no more fits.
        Files.copy(new File("stubs/server/media/sound1.aac").toPath(), new File(SOUND).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The retriever will report 10000 ms for the sound's file URI, which becomes the new
        // limit.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, android.net.Uri.fromFile(new File(SOUND))), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        rec.findViewById(R.id.addMusic_layout).performClick();
        // The result is delivered to the sound picker that the add-music click started.
        shadowOf(rec).receiveResult(nextStarted(), android.app.Activity.RESULT_OK, new Intent().putExtra("isSelected", "yes").putExtra("sound_name", "Dhol Beat").putExtra("sound_id", "1"));
        assertEquals(10000, AppConstants.recordingTime);
        assertEquals(recorded, rec.recordedSeconds);
        rec.toggleRecording();
        // About 11 s are already recorded against a 10 s limit, so toggling again does not start
        // recording.
        assertFalse(rec.isRecording);
    }

    @Test
    public void flashCameraAndFiltersSwitch() throws Exception {
        deviceMedia();
        VideoRecoderDemoActivity rec = recorder(new Intent());
        rec.flashButton.performClick();
        assertTrue(rec.isFlashOn);
        // Once the flash is on, the button shows ic_flash_off.
        assertEquals(R.drawable.ic_flash_off, shadowOf(rec.flashButton.getDrawable()).getCreatedFromResId());
        rec.flashButton.performClick();
        assertFalse(rec.isFlashOn);
        Facing before = rec.cameraView.getFacing();
        rec.rotateButton.performClick();
        assertTrue(before != rec.cameraView.getFacing());
        rec.effectButton.performClick();
        assertEquals(View.VISIBLE, rec.filterList.getVisibility());
        // The filter list has one entry per Filters value.
        assertEquals(Filters.values().length, rec.filterList.getAdapter().getItemCount());
        // The idle lets the list lay out, so position 2 has a view holder.
        idleFor(100);
        rec.filterList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, VideoRecoderDemoActivity.selectedFilterIndex);
        // newInstance builds a fresh object, so the classes are compared, not instances.
        assertEquals(Filters.values()[2].newInstance().getClass(), rec.cameraView.getFilter().getClass());
    }

    @Test
    public void aChosenSoundShortensTheLimitAndDoneJoinsMixesAndPosts() throws Exception {
        deviceMedia();
        Files.copy(new File("stubs/server/media/sound1.aac").toPath(), new File(SOUND).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A 2000 ms sound present at start sets recordingTime to 2000 through the intent extras.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, android.net.Uri.fromFile(new File(SOUND))), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VideoRecoderDemoActivity rec = recorder(new Intent().putExtra("sound_name", "Dhol Beat").putExtra("sound_id", "1"));
        assertEquals(2000, AppConstants.recordingTime);
        assertEquals("Dhol Beat", rec.addSoundText.getText().toString());
        // Two clips, myvideo1.mp4 and myvideo2.mp4, are copied in and listed as segments, as if
        // the camera had recorded them.
        for (int i = 1; i <= 2; i++) {
            File clip = new File(AppConstants.appFolder, "myvideo" + i + ".mp4");
            Files.copy(new File("stubs/server/media/video" + i + ".mp4").toPath(), clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            rec.segmentPaths.add(clip.getAbsolutePath());
        }
        // Deleting the old output makes the size check below prove the file was written by this
        // run.
        new File(AppConstants.outputVideoPath).delete();
        // No segment was recorded through the UI, so done is enabled by hand.
        rec.doneButton.setEnabled(true);
        rec.doneButton.performClick();
        // The join and mix finish off the main thread, so the test waits for the next activity to
        // start.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent post = nextStarted();
        assertEquals(GallerySelectedVideoActivityNew.class.getName(), post.getComponent().getClassName());
        assertEquals(AppConstants.outputVideoPath, post.getStringExtra("video_path"));
        assertTrue(new File(AppConstants.outputVideoPath).length() > 1000);
        // Both the output and the silent intermediate must exceed 1000 bytes.
        assertTrue(new File(AppConstants.silentVideoPath).length() > 1000);

        logIn("1", "Asha Rao");
        GallerySelectedVideoActivityNew screen = Robolectric.buildActivity(GallerySelectedVideoActivityNew.class, post).setup().get();
        ((EditText) screen.findViewById(R.id.description_edit)).setText("My first #dance");
        screen.findViewById(R.id.btn_post).performClick();
        // Posting ends with the screen finishing.
        waitUntil(screen::isFinishing);
        synchronized (server) {
            // The server's showAllVideos answer for user "2" must include the new description, so
            // the upload reached the server.
            assertTrue(server.answer("showAllVideos", new org.json.JSONObject().put("user_id", "2")).toString().contains("My first #dance"));
        }
    }
}
