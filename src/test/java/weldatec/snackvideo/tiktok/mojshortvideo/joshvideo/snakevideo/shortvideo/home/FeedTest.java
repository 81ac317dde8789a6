/*
 * Drives the home feed inside MainMenuActivity against the server object. openFeed reaches
 * HomeFragment through the menu's page fragment and waits for its adapter, first page and player.
 * page() and first() return the view and the VideoItem at position 0. seen asks the server the
 * same "showVideoDetail" question the app asks, to confirm that likes, follows and comments
 * arrived. over returns whatever fragment the feed opened in the menu's container, and nextScreen
 * names the screen of the next explicit intent.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.comments.CommentFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest.ContestEventActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.discover.DiscoverActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox.InboxActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login.LoginActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged.TagedVideosFragment;

public class FeedTest extends AppTestBase {
    MainMenuActivity menu;
    HomeFragment home;

    private void openFeed() {
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Fragment pages = menu.getSupportFragmentManager().getFragments().get(0);
        home = (HomeFragment) pages.getChildFragmentManager().getFragments().get(0);
        // The feed loads asynchronously, so all three parts are polled together before any test
        // acts.
        waitUntil(() -> home.adapter != null && home.layoutManager.findViewByPosition(0) != null && home.player != null);
    }

    private View page() {
        return home.layoutManager.findViewByPosition(0);
    }

    private VideoItem first() {
        // home.videos is read as untyped items, so each is cast to VideoItem.
        return (VideoItem) home.videos.get(0);
    }

    /** The video as the server's next answer shows it to this user. */
    private JSONObject seen(String userId, String videoId) {
        try {
            // Reading through server.answer shows the state the server holds now, per user,
            // without going through the app.
            return server.answer("showVideoDetail", new JSONObject().put("user_id", userId).put("video_id", videoId)).getJSONArray("msg").getJSONObject(0);
        } catch (JSONException e) {
            // JSONException is rewrapped unchecked so seen can be called inside waitUntil lambdas.
            throw new RuntimeException(e);
        }
    }

    private Fragment over() {
        // The half-second idle lets the fragment transaction commit before the container is read.
        idleFor(500);
        return menu.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    @Test
    public void theFeedComesFromTheServerAndARefreshLeavesOutWatchedVideos() throws Exception {
        openFeed();
        assertEquals(3, home.videos.size());
        assertEquals("3", first().video_id);
        assertEquals("@Meera Iyer", ((TextView) page().findViewById(R.id.username)).getText().toString());
        // The id of the first video shown is cached under "videoId".
        assertEquals("3", MainMenuActivity.dbHelper.getResponse("videoId"));
        refresh(home.swipeRefresh);
        // After the refresh, the feed drops to two videos and none has id "3".
        waitUntil(() -> home.videos.size() == 2);
        assertFalse(home.videos.stream().anyMatch(v -> ((VideoItem) v).video_id.equals("3")));
    }

    @Test
    public void likeAndFollowReachTheServerAndTheirIconsFollow() {
        logIn("2", "Vikram Singh");
        openFeed();
        assertEquals("0", first().liked);
        page().findViewById(R.id.like_layout).performClick();
        // The like shows locally at once, and "liked" is a string flag.
        assertEquals("1", first().liked);
        // The server's record is polled, since the request completes later; a second tap sets it
        // back to "0".
        waitUntil(() -> seen("2", "3").optString("liked").equals("1"));
        page().findViewById(R.id.like_layout).performClick();
        waitUntil(() -> seen("2", "3").optString("liked").equals("0"));
        ImageView follow = page().findViewById(R.id.iv_follow);
        follow.performClick();
        // Unlike a like, follow_status stays "0" right after the tap and turns "1" only when the
        // server answers, and then the icon changes.
        assertEquals("0", first().follow_status);
        waitUntil(() -> "1".equals(first().follow_status));
        assertEquals(R.drawable.ic_unfollow, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertEquals("1", seen("2", "3").optString("follow_status"));
    }

    @Test
    public void aReportNeedsAnOptionAnEmailAValidEmailAndAReason() {
        logIn("1", "Asha Rao");
        openFeed();
        home.showReportDialog(first(), "report_user");
        // The dialog's root view is reached through a view inside it, so all its fields can be
        // looked up.
        View dialog = home.reportDialog.findViewById(R.id.radioGroup).getRootView();
        String[] expected = {"Select any one option for violation content", "Enter Email", "Enter valid Email", "Enter Reason"};
        Runnable[] fill = {
                () -> ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.rb_spam),
                () -> ((EditText) dialog.findViewById(R.id.mailid)).setText("asha"),
                () -> ((EditText) dialog.findViewById(R.id.mailid)).setText("asha@example.com"),
                () -> ((EditText) dialog.findViewById(R.id.editText)).setText("Copied video")};
        // Each save shows the toast for the first rule not met, and then the loop meets that rule:
        // when i is 1 the option is set but the email is empty, giving "Enter Email", and the text
        // "asha" that follows gives "Enter valid Email" when i is 2.
        for (int i = 0; i < expected.length; i++) {
            dialog.findViewById(R.id.save).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        dialog.findViewById(R.id.save).performClick();
        waitUntil(() -> "Report submitted".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = server.reports.get(0);
        // The checked rb_spam button is sent as "spam", together with the id of the video shown.
        assertEquals("spam", report.optString("reason"));
        assertEquals("3", report.optString("video_id"));
        assertFalse(home.reportDialog.isShowing());
    }

    @Test
    public void hashtagProfileAndCommentsOpenOverTheFeed() {
        logIn("1", "Asha Rao");
        openFeed();
        TextView description = page().findViewById(R.id.desc_txt);
        Spanned text = (Spanned) description.getText();
        // The first clickable span in the description is the "travel" hashtag.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(description);
        assertEquals("travel", over().getArguments().getString("tag"));
        assertTrue(over() instanceof TagedVideosFragment);
        menu.onBackPressed();
        // Tapping the username opens the profile of the video's owner, user "3".
        page().findViewById(R.id.username).performClick();
        assertTrue(over() instanceof ProfileFragment);
        assertEquals("3", over().getArguments().getString("user_id"));
        // Back from the profile, the feed reads its video anew.
        VideoItem shown = first();
        menu.onBackPressed();
        // Holding the old object and waiting for a different one proves the video was fetched
        // again.
        waitUntil(() -> first() != shown);
        page().findViewById(R.id.comment_layout).performClick();
        CommentFragment comments = (CommentFragment) over();
        ((EditText) comments.getView().findViewById(R.id.message_edit)).setText("Lovely");
        comments.getView().findViewById(R.id.send_btn).performClick();
        // The count on the feed item turns "1" once the comment is posted, and the server's count
        // matches.
        waitUntil(() -> "1".equals(first().video_comment_count));
        assertEquals("1", seen("1", "3").optJSONObject("count").optString("video_comment_count"));
        menu.onBackPressed();
        idleFor(500);
        description = page().findViewById(R.id.desc_txt);
        text = (Spanned) description.getText();
        ClickableSpan[] tags = text.getSpans(0, text.length(), ClickableSpan.class);
        // The description holds two hashtag spans, and the second opens "fun".
        assertEquals(2, tags.length);
        tags[1].onClick(description);
        assertTrue(over() instanceof TagedVideosFragment);
        assertEquals("fun", over().getArguments().getString("tag"));
    }

    @Test
    public void shareDownloadsWatermarksAndOffersTheFile() {
        logIn("1", "Asha Rao");
        openFeed();
        page().findViewById(R.id.shared_layout).performClick();
        // The download is expected at HelloIndia/3.mp4 under external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "HelloIndia/3.mp4");
        waitUntil(() -> {
            // Only peeks, so the chooser intent stays queued for nextStarted below.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through the app's FileProvider authority, not as a file path.
        assertTrue(stream.toString().startsWith("content://weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.fileprovider/"));
        // The saved file's length must equal the server's video3.mp4, and the intermediate file
        // named "3no_watermark.mp4" must not remain.
        assertEquals(new File("stubs/server/media/video3.mp4").length(), saved.length());
        assertFalse(new File(saved.getParent(), "3no_watermark.mp4").exists());
    }

    @Test
    public void theHeaderButtonsOpenTheirScreens() {
        // "EventStatus" is set before the feed opens, so that the event button is active.
        PrefUtils.putBoolean(app, "EventStatus", true);
        openFeed();
        page();
        home.rootView.findViewById(R.id.iv_inbox).performClick();
        // While logged out, the inbox button leads to login; after logIn it opens InboxActivity.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        home.rootView.findViewById(R.id.iv_discover).performClick();
        assertEquals(DiscoverActivity.class.getName(), nextScreen());
        home.rootView.findViewById(R.id.iv_event).performClick();
        assertEquals(ContestEventActivity.class.getName(), nextScreen());
        logIn("1", "Asha Rao");
        home.rootView.findViewById(R.id.iv_inbox).performClick();
        assertEquals(InboxActivity.class.getName(), nextScreen());
        home.rootView.findViewById(R.id.ll_following).performClick();
        // Following opens over the feed in the menu's container, not as a new screen.
        assertTrue(over() instanceof FollowingFragment);
    }

    private String nextScreen() {
        Intent next = nextStarted();
        while (next != null && next.getComponent() == null) next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }
}
