/*
 * Tests the push handlers under Robolectric. The FirebaseReceiver service is created and its
 * onMessageReceived and onNewToken are called directly: a message shows a banner over the open
 * menu, likes show none, a message from the user whose chat is open shows none, and a token is
 * stored for the menu to read. tapTarget runs NotificationExtenderExample on a hand-built
 * OneSignal result and returns the intent the posted notification opens. The last three tests
 * check that intent's target for each mix of launch URL and extra data.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.SplashScreenActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.chat.ChatFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox.InboxActivity;

public class PushTest extends AppTestBase {
    /**
     * The data mirrors a chat push: "senderid" varies per test, "receiverid" is the logged-in user
     * "1", and "action_type" selects the handling.
     */
    private RemoteMessage message(String action, String sender) {
        return new RemoteMessage.Builder("app@gcm").addData("title", "Vikram Singh").addData("body", "Hello there")
                .addData("icon", server.baseUrl() + "media/purple.png").addData("senderid", sender)
                .addData("receiverid", "1").addData("action_type", action).build();
    }

    @Test
    public void aMessageShowsTheBannerWhoseClickOpensTheChat() {
        logIn("1", "Asha Rao");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        FirebaseReceiver receiver = Robolectric.buildService(FirebaseReceiver.class).create().get();
        receiver.onMessageReceived(message("message", "2"));
        // The banner is shown asynchronously, so the menu's view tree is polled for the message
        // body.
        waitUntil(() -> findText(menu.getWindow().getDecorView(), "Hello there") != null);
        ((ViewGroup) receiver.snackbar.getView()).getChildAt(0).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        while (chat != null && !chat.getComponent().getClassName().equals(InboxActivity.class.getName())) chat = shadowOf(app).getNextStartedActivity();
        assertNotNull(chat);
        // The chat opens with the sender's id as "user_id".
        assertEquals("2", chat.getStringExtra("user_id"));
    }

    @Test
    public void noBannerForLikesNorForTheOpenChat() {
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        FirebaseReceiver receiver = Robolectric.buildService(FirebaseReceiver.class).create().get();
        receiver.onMessageReceived(message("likedislike", "2"));
        // The open chat is marked as user "3", the sender of the next message, so no banner may
        // appear.
        ChatFragment.chatUserId = "3";
        receiver.onMessageReceived(message("message", "3"));
        // chatUserId is static, so it is reset to keep other tests from inheriting it.
        ChatFragment.chatUserId = "";
        // Half a second is long enough for any banner to appear before the test checks that none
        // did.
        idleFor(500);
        assertNull(receiver.snackbar);
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheConfig() {
        FirebaseReceiver receiver = Robolectric.buildService(FirebaseReceiver.class).create().get();
        receiver.onNewToken("short");
        // The "short" token is not stored; the preference keeps its empty default.
        assertEquals("", PrefUtils.getString(app, AppConstants.DEVICE_TOKEN, ""));
        receiver.onNewToken("token-123456");
        assertEquals("token-123456", PrefUtils.getString(app, AppConstants.DEVICE_TOKEN, ""));
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Setting up the menu copies the stored token into its static fcmToken.
        assertEquals("token-123456", MainMenuActivity.fcmToken);
    }

    private Intent tapTarget(String launchUrl, JSONObject data) throws Exception {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.title = "New videos";
        result.payload.body = "Come and watch";
        result.payload.launchURL = launchUrl;
        result.payload.additionalData = data;
        NotificationExtenderExample extender = Robolectric.buildService(NotificationExtenderExample.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so that get(0) below is the one this call posts.
        manager.cancelAll();
        // The extender returns true after posting its own notification.
        assertEquals(true, extender.onNotificationProcessing(result));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Null when the posted notification has no content intent.
        return posted.contentIntent == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushWithoutLinkOpensTheSplashWithItsVideo() throws Exception {
        Intent target = tapTarget(null, new JSONObject().put("video_id", "3"));
        assertEquals(SplashScreenActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("3", target.getStringExtra("video_id"));
    }

    @Test
    public void aPushWithoutVideoOpensTheSplashWithNoVideo() throws Exception {
        Intent target = tapTarget(null, new JSONObject());
        assertEquals(SplashScreenActivity.class.getName(), target.getComponent().getClassName());
        assertFalse(target.hasExtra("video_id"));
        // A null additionalData also gives a splash intent with no "video_id".
        assertFalse(tapTarget(null, null).hasExtra("video_id"));
    }

    @Test
    public void aPushOpensItsLaunchUrlElseItsExternalLink() throws Exception {
        Intent target = tapTarget("http://127.0.0.1/page", new JSONObject().put("external_link", "http://127.0.0.1/offer"));
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        // When both are present, the launch URL wins over "external_link".
        assertEquals("http://127.0.0.1/page", target.getDataString());
        // Without a launch URL, the external link is opened instead.
        assertEquals("http://127.0.0.1/offer", tapTarget(null, new JSONObject().put("external_link", "http://127.0.0.1/offer")).getDataString());
    }
}
