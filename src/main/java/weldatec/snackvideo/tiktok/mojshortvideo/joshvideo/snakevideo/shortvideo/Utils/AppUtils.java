/*
 * Gathers helpers the screens share, with post as the hub for server calls. Each request helper
 * builds a JSON body through params, and post stamps the stored user id and app secret on it,
 * sends it to SnakeIndia.baseUrl plus a path, and routes the JSON reply to one of the three
 * ApiCallback methods. Two static dialog fields, one for the spinner and one for the download
 * dialog, are each replaced on every show call, which dismisses the earlier dialog first.
 * updateProgress writes to the bar and label kept in AppConstants, not to the dialog field.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Static helpers shared by the screens: network and permission checks, counts and addresses,
 * the loading and download dialogs, and the server calls made from several screens.
 */
public class AppUtils {
    /**
     * Held statically so a later dismissLoadingDialog call can close it from anywhere; null while
     * no spinner is shown.
     */
    private static Dialog loadingDialog;
    /**
     * Held the same way for the download dialog; dismissProgressDialog clears it.
     */
    private static DownloadProgressDialog progressDialog;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline, as does having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads are requested only online and while the server's adsLevel (default 1) is above 0. */
    public static boolean shouldShowAds(Activity activity) {
        return isNetworkAvailable(activity) && PrefUtils.getInt(activity, "adsLevel", 1) > 0;
    }

    /** A path the server gives relative to its base address becomes a full address. */
    public static String buildUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
            return path;
        }
        return SnakeIndia.baseUrl + path;
    }

    /** 999 stays 999; 1500 is 1.5K; 2300000 is 2.3M; 4000000000 is 4.0B. */
    public static String formatCount(long count) {
        if (count < 1000) return String.valueOf(count);
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 per step but stops at B, so 4000000000000 stays in billions and prints
        // as 4000.0B.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Math.floor cuts to one decimal instead of rounding: 1599 gives 1.599, floor(15.99) is
        // 15, and the result is 1.5K.
        return String.format(java.util.Locale.ENGLISH, "%.1f%s", Math.floor(value * 10) / 10, units[unit]);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when the app may write to storage; otherwise it asks for the permission. */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The activity's onRequestPermissionsResult receives request code 3. This method returns
        // false at once, before the user answers, so the action has to be tried again once the
        // permission is granted.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        return false;
    }

    /** The video's length in ms, or 0 when it cannot be read. */
    public static long getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // A file without duration metadata gives null here, which parseLong rejects; that
            // case, like an unreadable source, lands in the catch and yields 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showLoadingDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        // Closes any spinner still open, so the static field always refers to the dialog actually
        // on screen.
        dismissLoadingDialog();
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(new ProgressBar(activity));
        // The transparent window background leaves only the spinner visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        // Errors from dismiss, such as those from a window that is already gone, are swallowed,
        // and the field is cleared either way so the next show starts fresh.
        try {
            if (loadingDialog != null) loadingDialog.dismiss();
        } catch (Exception ignored) {
        }
        loadingDialog = null;
    }

    /** Shows the download dialog, whose bar and label updateProgress then moves. */
    public static void showProgressDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        dismissProgressDialog();
        progressDialog = new DownloadProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.show();
    }

    public static void updateProgress(final int percent, Activity activity) {
        // Posted to the UI thread, so callers on any thread can use it; 42 sets the bar to 42 and
        // the label to "42%".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either view may be unset, and is then skipped.
                if (AppConstants.progressBar != null) AppConstants.progressBar.setProgress(percent);
                if (AppConstants.percentageView != null) AppConstants.percentageView.setText(percent + "%");
            }
        });
    }

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }

    public static void reportVideoView(Activity activity, String videoId) {
        // There is no callback, so the server's reply is ignored.
        post(activity, "api/updateVideoView", params("video_id", videoId), null);
    }

    /** action "1" likes the video, "0" takes the like back. */
    public static void sendVideoAction(Activity activity, String videoId, String action, ApiCallback callback) {
        post(activity, "api/likeDislikeVideo", params("video_id", videoId, "action", action), callback);
    }

    /** status "1" follows followUserId, "0" stops following. */
    public static void setFollowStatus(Activity activity, String userId, String followUserId, String status, ApiCallback callback) {
        JSONObject body = params("followed_user_id", followUserId, "status", status);
        // Because this user_id is added before post checks the body, it is sent instead of the
        // stored one.
        try {
            body.put("user_id", userId);
        } catch (JSONException ignored) {
        }
        post(activity, "api/followUsers", body, callback);
    }

    /** reason is the chosen reason's tag, empty for a block; the server's answer is shown. */
    public static void reportVideo(final Activity activity, String reason, String videoId, String email, String text) {
        post(activity, "api/reportVideo", params("reason", reason, "video_id", videoId, "email", email, "message", text), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                // error is the server's msg, or the raw reply when that was not JSON.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onListLoaded(ArrayList listObject) {
            }
        });
    }

    /** Deletes the user's own video. */
    public static void requestUserDetails(Activity activity, String videoId, ApiCallback callback) {
        post(activity, "api/deleteVideo", params("video_id", videoId), callback);
    }

    /** Posts a comment; the callback gets the video's comments, newest last, through onListLoaded. */
    public static void postVideoComment(Activity activity, String videoId, String comment, ApiCallback callback) {
        post(activity, "api/postComment", params("video_id", videoId, "comment", comment), callback);
    }

    public static JSONObject params(String... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            // Reads the arguments in pairs, an even slot as the key and the next slot as its
            // value. A trailing key with no value is dropped, so params("a","1","b") gives
            // {"a":"1"}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) body.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /**
     * Posts with the stored user id and app secret. Code "200" goes to onSuccess with msg, or to
     * onListLoaded when msg is a list; any other answer goes to onFailure.
     */
    public static void post(Context context, String path, JSONObject body, final ApiCallback callback) {
        try {
            // A user_id the caller supplied is kept; otherwise the stored id is added, or "0" when
            // none is stored.
            if (!body.has("user_id")) body.put("user_id", PrefUtils.getString(context, AppConstants.USER_ID_KEY, "0"));
            // The app secret is always set from storage, overwriting any value the caller put in
            // the body, and is "" when none is stored.
            body.put("app_secret", PrefUtils.getString(context, AppConstants.APP_SECRET_KEY, ""));
        } catch (JSONException ignored) {
        }
        // path is appended to baseUrl as is, without buildUrl, so it has to be relative.
        ApiClient.postJson(context, SnakeIndia.baseUrl + path, body, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Without a callback the reply is dropped unparsed.
                if (callback == null) return;
                try {
                    JSONObject answer = new JSONObject(response);
                    // optString turns a numeric 200 into "200" as well, so either form counts as
                    // success; a missing code gives "" and goes to onFailure.
                    if (!answer.optString("code").equals("200")) {
                        callback.onFailure(answer.optString("msg"));
                    } else if (answer.opt("msg") instanceof JSONArray) {
                        JSONArray list = answer.getJSONArray("msg");
                        ArrayList<JSONObject> items = new ArrayList<>();
                        // getJSONObject throws on an element that is not an object, which sends
                        // the whole reply to onFailure as raw text.
                        for (int i = 0; i < list.length(); i++) items.add(list.getJSONObject(i));
                        callback.onListLoaded(items);
                    } else {
                        callback.onSuccess(answer.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON reaches onFailure unchanged.
                    callback.onFailure(response);
                }
            }
        });
    }
}
