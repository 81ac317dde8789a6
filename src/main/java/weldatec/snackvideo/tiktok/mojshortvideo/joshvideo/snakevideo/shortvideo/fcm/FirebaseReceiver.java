/*
 * Shows incoming push data messages as an in-app banner and keeps the device token in preferences.
 * onMessageReceived copies the message's title, body, icon, sender and action type into fields. It
 * then starts BitmapDownloadTask with the icon URL. The task's onPostExecute and the banner's
 * click listener read those fields later, so they always use the most recent message's values. The
 * banner is a top-anchored Snackbar holding a custom layout, shown only while
 * MainMenuActivity.instance is set. A tap on a "message" banner opens InboxActivity.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.chat.ChatFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox.InboxActivity;

public class FirebaseReceiver extends FirebaseMessagingService {


    /**
     * Created when the service is constructed, so it posts to that thread's looper; hideRunnable
     * is scheduled and cancelled through it.
     */
    Handler handler = new Handler();
    Runnable hideRunnable;
    /**
     * The banner currently on screen; each new banner dismisses this one before replacing it.
     */
    Snackbar snackbar;
    SharedPreferences prefs;
    /**
     * These fields are overwritten by every data message, so a click on an older banner acts on
     * the latest message's sender, title and icon.
     */
    String actionType;
    String senderId, icon, body, title;


    /**
     * Does nothing unless the stored login flag is true. FLAG_ACTIVITY_NEW_TASK is needed because
     * the activity is started from the service context, not from an activity.
     */
    public void openInbox(String author_id, String author_name, String author_picture) {
        if (prefs.getBoolean(AppConstants.IS_LOGGED_IN_KEY, false)) {
            Intent mIntent = new Intent(FirebaseReceiver.this, InboxActivity.class);
            mIntent.putExtra("user_id", author_id);
            mIntent.putExtra("user_name", author_name);
            mIntent.putExtra("user_pic", author_picture);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(mIntent);
        }
    }


    @Override
    @SuppressLint("WrongThread")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map show no banner.
        if (remoteMessage.getData().size() > 0) {
            prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
            icon = remoteMessage.getData().get("icon");
            senderId = remoteMessage.getData().get("senderid");
            String receiverId = remoteMessage.getData().get("receiverid");
            actionType = remoteMessage.getData().get("action_type");

            // Like/dislike actions and messages from the user whose chat is open in ChatFragment
            // get no banner; a null action type also gets none.
            if (actionType != null && !actionType.equalsIgnoreCase("likedislike") && !ChatFragment.chatUserId.equals(senderId))
                new BitmapDownloadTask(this).execute(icon);


        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        // The token is stored only if it is non-null, not the text "null", non-empty and at least
        // 6 characters long, so "abc12" (5 characters) is dropped. commit writes synchronously.
        if (s != null && !s.equals("null") && !s.equals("") && s.length() >= 6)
            prefs.edit().putString(AppConstants.DEVICE_TOKEN, s).commit();


    }


    private class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        public BitmapDownloadTask(Context context) {
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Fetches strings[0]. A malformed URL or an I/O failure returns null, and
                // onPostExecute then leaves the layout's default user image.
                HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                // The stream is closed by try-with-resources and the connection is disconnected in
                // finally, even when decoding fails.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Runs on the main thread. Without a live MainMenuActivity the result is discarded and
            // no banner appears.
            if (MainMenuActivity.instance != null) {
                if (snackbar != null) {
                    snackbar.getView().setVisibility(View.INVISIBLE);
                    snackbar.dismiss();
                }

                // The old hide timer must be cancelled, because its run() hides whatever the
                // snackbar field then points to and would cut the new banner short.
                if (handler != null && hideRunnable != null)
                    handler.removeCallbacks(hideRunnable);

                View customView = MainMenuActivity.instance.getLayoutInflater().inflate(R.layout.item_layout_custom_notification, null);

                TextView textUserName = customView.findViewById(R.id.username);
                TextView textMessage = customView.findViewById(R.id.message);
                ImageView imageUser = customView.findViewById(R.id.user_image);

                textUserName.setText(title);
                textMessage.setText(body);
                if (result != null)
                    imageUser.setImageBitmap(result);


                // The snackbar's own text is empty and hidden. The inflated custom view is
                // inserted at index 0 with zero padding, so it fills the bar.
                snackbar = Snackbar.make(MainMenuActivity.instance.findViewById(R.id.container), "", Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
                textView.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();


                // The snackbar's parent may be a CoordinatorLayout or a FrameLayout, each with its
                // own LayoutParams type; both get TOP gravity so the banner drops from the top.
                if (params instanceof CoordinatorLayout.LayoutParams)
                    ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
                else
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;


                snackbarLayout.setPadding(0, 0, 0, 0);
                snackbarLayout.addView(customView, 0);

                // The bar stays invisible until the onShown callback makes it visible.
                snackbar.getView().setVisibility(View.INVISIBLE);
                snackbar.setCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        snackbar.getView().setVisibility(View.VISIBLE);
                    }
                });

                // hides the custom view shortly before the snackbar itself goes away
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        snackbar.getView().setVisibility(View.INVISIBLE);
                    }
                };

                handler.postDelayed(hideRunnable, 2750);
                snackbar.setDuration(BaseTransientBottomBar.LENGTH_LONG);

                snackbar.show();
                // Tapping dismisses and hides the banner. Only the "message" action opens the
                // inbox, using the sender id, title and icon as user id, name and picture.
                customView.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      snackbar.dismiss();
                                                      snackbar.getView().setVisibility(View.INVISIBLE);
                                                      if (actionType.equals("message")) {
                                                          openInbox(senderId, title, icon);
                                                      }
                                                  }
                                              }

                );
            }
        }

    }
}
