package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

/**
 * Preference keys, server paths, recording files and the shared state that screens hand each
 * other.
 */
public class AppConstants {
    /**
     * Stored preferences are found by these exact strings; renaming a key leaves values saved
     * under the old name unread.
     */
    public static final String prefsName = "snackvideo_prefs";
    public static final String USER_ID_KEY = "user_id";
    public static final String APP_SECRET_KEY = "app_secret";
    public static final String IS_LOGGED_IN_KEY = "is_logged_in";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_PROFILE_PIC = "user_pic";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";

    /** The server's address comes from the server_address setting; the rest of the paths are relative to the baseUrl it answers. */
    public static final String CONFIG_URL = SnakeIndia.getAppContext().getString(R.string.server_address) + "api/config";
    public static final String FEED_URL = "api/showAllVideos";
    public static final String VIDEO_BY_ID_URL = "api/showVideoDetail";
    public static final String API_ALL_SOUNDS = "api/allSounds";
    public static final String API_FAV_SOUND = "api/favSound";
    public static final String FAVOURITE_LIST_PATH = "api/myFavSound";
    public static final String REMOVE_FAVOURITE_PATH = "api/removeFavSound";
    public static final String CONTEST_LIST_PATH = "api/contestList";
    public static final String SEND_PUSH_NOTIFICATION = "api/sendPushNotification";

    public static int screenWidth, screenHeight;
    public static String userId, userName, userPic;
    /**
     * AppUtils.updateProgress moves these two views. Each is checked for null there, so while one
     * is unset its updates are skipped.
     */
    public static ProgressBar progressBar;
    public static TextView percentageView;

    /** Longest recording in ms; recordingTime is the limit in force, shorter when a chosen sound is. */
    public static final int maxRecordingTime = 30000;
    public static int recordingTime = maxRecordingTime;
    /**
     * These are the defaults while no sound is chosen. The id default is the text "null", not a
     * null reference.
     */
    public static String selectedSoundName = "Add Sound";
    public static String selectedSoundId = "null";

    /**
     * Read once at class load. Every recording and download path below sits in this one folder.
     */
    public static final String appFolder = Environment.getExternalStorageDirectory() + "/SnackVideo";
    public static final String silentVideoPath = appFolder + "/output_silent.mp4";
    public static final String outputVideoPath = appFolder + "/output.mp4";
    public static final String tempVideoPath = appFolder + "/temp.mp4";
    public static final String videoPath = appFolder + "/gallery_video.mp4";
    public static final String audioPath = appFolder + "/gallery_audio.aac";
    public static final String outputPath = appFolder + "/gallery_output.mp4";
    /** The chosen sound is downloaded here, and the recorder plays and mixes it from here. */
    public static final String SOUND_DIR = appFolder + "/";
    public static final String SOUND_FILE = "selected_sound.aac";
}
