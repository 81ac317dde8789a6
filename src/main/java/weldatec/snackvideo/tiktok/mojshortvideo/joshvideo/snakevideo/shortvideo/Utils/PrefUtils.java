/*
 * Static helpers to read and write single values in one private preferences file named by
 * AppConstants.prefsName. Each getter and setter first calls initPrefs to open the file into the
 * shared static field, uses it, and then sets it back to null. The field is therefore only valid
 * between those two steps. Writes use commit, so each put is written to disk before the method
 * returns.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static SharedPreferences prefs;

    public static String getString(Context context, String key, String defaultValue) {
        initPrefs(context);
        defaultValue = prefs.getString(key, defaultValue);
        // The field is cleared after each use, so every call opens the preferences again through
        // initPrefs.
        prefs = null;
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        initPrefs(context);
        defaultValue = prefs.getBoolean(key, defaultValue);
        prefs = null;
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        initPrefs(context);
        defaultValue = prefs.getInt(key, defaultValue);
        prefs = null;
        return defaultValue;
    }

    public static void initPrefs(Context context) {
        try {

            prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        } catch (Exception ex) {
            // If the given context fails, for example because it is null, the application context
            // stored by SnakeIndia.onCreate is used instead.
            prefs = SnakeIndia.getAppContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        }
    }


    public static void putString(Context context, String key, String value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();

        prefs = null;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        prefs = null;

    }

    public static void putInt(Context context, String key, int value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
        prefs = null;
    }

}
