/*
 * Turns each OneSignal push into a system notification built by this app. onNotificationProcessing
 * copies the payload's title, body, big picture URL, link and video id into fields, then calls
 * showNotification, which reads them. So the fields must be filled before that call. The link
 * decides the tap target: a web URL, the splash screen, or nothing. The big picture is downloaded
 * synchronously while the notification is built.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.SplashScreenActivity;

/**
 * Posts its own system notification for each received push. onNotificationProcessing always returns true after posting
 * it.
 */
public class NotificationExtenderExample extends NotificationExtenderService {

    private String title;
    private String message;
    private String imageUrl;
    private String link;
    private String videoId;

    private NotificationManager notificationManager;
    private String channelId = "lylyvideo_app";

    /**
     * Returns null on any IOException. BitmapFactory.decodeStream can also return null when the
     * bytes are not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            final HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            try (InputStream in = urlConnection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private int getNotificationColor() {
        return 0x3F51B5;
    }

    /**
     * Sets the accent colour on API 21 and above, and returns the launcher icon id for
     * setSmallIcon.
     */
    private int applySmallIcon(NotificationCompat.Builder builder) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getNotificationColor());
        }
        return R.mipmap.ic_launcher;
    }


    @SuppressLint("WrongConstant")
    private void showNotification() {

        Intent intent;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A link that is "false" or blank gives no tap action. Any other non-null link opens as an
        // ACTION_VIEW URI. A null link opens SplashScreenActivity, adding video_id unless the id
        // equals "null" in any letter case.
        if (link != null) {
            if (link.equals("false") || link.trim().isEmpty())
                intent = null;
            else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
            }
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!videoId.equalsIgnoreCase("null"))
                intent.putExtra("video_id", videoId);
        }
        // From API 26 a notification must name an existing channel. Creating a channel with an
        // existing id again does not duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Snack Video", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // nextInt(8999) yields 0..8998, so the request code falls in 1000..9998. Distinct request
        // codes keep FLAG_UPDATE_CURRENT from overwriting another notification's PendingIntent.
        int notificationId = new Random().nextInt(8999) + 1000;

        // without a target intent the notification gets no click action
        PendingIntent pendingIntent = intent != null
                ? PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : null;
        Uri ringtoneUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSound(ringtoneUri)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setLights(0xFFFF0000, 800, 800);
        notificationBuilder.setSmallIcon(applySmallIcon(notificationBuilder));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(message);
        // With a big picture URL the image is fetched here, blocking this call, and the message
        // becomes the summary text. If the download fails, bigPicture receives null. Otherwise the
        // message is shown as expandable big text.
        notificationBuilder.setStyle(imageUrl != null ? new NotificationCompat.BigPictureStyle()
                .bigPicture(downloadBitmap(imageUrl)).setSummaryText(message) : new NotificationCompat.BigTextStyle().bigText(message));

        // The notification id is drawn separately from the request code, again in 1000..9998.
        notificationId = new Random().nextInt(8999) + 1000;

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OSNotificationPayload notification = receivedResult.payload;
        title = notification.title;
        message = notification.body;
        imageUrl = notification.bigPicture;
        try {
            // If additionalData is null or lacks external_link, the exception is caught and link
            // keeps the launch URL value, possibly null or blank.
            link = notification.launchURL;
            // Without a launch URL, the push's external link is opened instead.
            if (link == null || link.equals("false") || link.trim().isEmpty())
                link = receivedResult.payload.additionalData.getString("external_link");
        } catch (Exception e) {
            e.printStackTrace();
        }
try {
    // Falls back to "null" when the key or the additional data is absent, so showNotification
    // adds no video_id.
    videoId = receivedResult.payload.additionalData.optString("video_id", "null");
}catch (Exception e){
    videoId = "null";
    e.printStackTrace();
}
        // Runs after every field above is set, because showNotification reads them all.
        showNotification();

        return true;
    }
}
