/*
 * Tests UserProfileVideosActivity, the video pager, reached two ways: from a tap in a profile's
 * grid, or from a deep link. The tests check liking, commenting, the double-tap heart, blocking a
 * user and sharing to WhatsApp. Each test builds the pager through pager(), which returns only
 * once the current item is on screen. The tests then check the activity's fields and the records
 * kept by the `server` object, always reading the latter under its lock.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileFragment;

public class UserVideosTest extends AppTestBase {
    /**
     * setup() takes the activity to resumed. The condition then requires an adapter, a laid-out
     * view at currentPosition and a currentPlayer, so callers can read item 0's views without
     * getting null.
     */
    private UserProfileVideosActivity pager(Intent intent) {
        UserProfileVideosActivity pager = Robolectric.buildActivity(UserProfileVideosActivity.class, intent).setup().get();
        waitUntil(() -> pager.adapter != null && pager.layoutManager.findViewByPosition(pager.currentPosition) != null && pager.currentPlayer != null);
        return pager;
    }

    /** The pager as a profile's grid opens it, at the profile's first video. */
    private UserProfileVideosActivity fromGrid() {
        // The viewer is user "2" and the profile opened is user "1", so the viewer's like on video
        // "1" is the "2:1" entry checked later.
        logIn("2", "Vikram Singh");
        // A bare FragmentActivity only supplies android.R.id.content as the container for
        // ProfileFragment.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ProfileFragment profile = new ProfileFragment(null);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("user_id", "1");
        args.putString("user_name", "Asha Rao");
        args.putString("user_pic", "media/orange.png");
        profile.setArguments(args);
        // commitNow attaches the fragment at once, so getView() in the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        androidx.recyclerview.widget.RecyclerView grid = profile.getView().findViewById(R.id.recylerview);
        // Clicking needs the first grid cell to be bound, not just the adapter set.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted();
        // The default of -1 makes a missing "position" extra fail as well as a wrong one.
        assertEquals(0, open.getIntExtra("position", -1));
        // The pager is opened with the very intent the grid started, so the handoff of extras is
        // part of the test.
        return pager(open);
    }

    @Test
    public void fromAGridItPlaysThatVideoAndTakesLikesAndComments() {
        UserProfileVideosActivity pager = fromGrid();
        // Profile "1" has one video, id "1", which user "2" has already liked ("1").
        assertEquals(1, pager.videos.size());
        assertEquals("1", pager.videos.get(0).video_id);
        assertEquals("1", pager.videos.get(0).liked);
        // The next assertion does not wait, so the like toggles locally on the click itself, from
        // "1" to "0".
        pager.layoutManager.findViewByPosition(0).findViewById(R.id.like_layout).performClick();
        assertEquals("0", pager.videos.get(0).liked);
        // The unlike reaches the server later, so the test waits for "2:1" to leave its likes.
        waitUntil(() -> {
            synchronized (server) {
                return !server.likes.contains("2:1");
            }
        });
        ((EditText) pager.findViewById(R.id.message_edit)).setText("Great moves");
        pager.findViewById(R.id.send_btn).performClick();
        // The comment count is a string and goes from none to "1" once the send is answered.
        waitUntil(() -> "1".equals(pager.videos.get(0).video_comment_count));
        synchronized (server) {
            assertEquals("Great moves", server.comments.get("1").get(0).optString("comments"));
            assertEquals("comment", server.notifications.get(0).optString("action_type"));
        }
    }

    @Test
    public void aDeepLinkOpensTheVideoAfterTheEquals() {
        // The video id is read from the query after "=", so "video?id=2" opens video "2".
        UserProfileVideosActivity pager = pager(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "video?id=2")));
        assertEquals("2", pager.videos.get(0).video_id);
        assertEquals("Cooking time #cooking", ((TextView) pager.layoutManager.findViewByPosition(0).findViewById(R.id.desc_txt)).getText().toString());
    }

    @Test
    public void aDoubleTapThatLikesFlashesTheFullHeart() {
        UserProfileVideosActivity pager = fromGrid();
        VideoItem video = pager.videos.get(0);
        // With liked set to "0", a double tap likes the video, which the test expects to show the
        // full heart.
        video.liked = "0";
        RelativeLayout layout = pager.layoutManager.findViewByPosition(0).findViewById(R.id.mainlayout);
        long now = SystemClock.uptimeMillis();
        // The synthetic ACTION_DOWN at (200, 300) stands for the tap, passed straight to
        // showLikeAnimation.
        pager.showLikeAnimation(video, layout, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        // The heart is expected as the last child added to the item's layout.
        ImageView heart = (ImageView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(R.drawable.ic_like_after, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blockingAndWhatsappSharing() {
        UserProfileVideosActivity pager = fromGrid();
        pager.showReportDialog(pager.videos.get(0), "block_user");
        ((EditText) pager.reportDialog.findViewById(R.id.mailid)).setText("vikram@example.com");
        ((EditText) pager.reportDialog.findViewById(R.id.editText)).setText("Spam");
        ((android.widget.RadioGroup) pager.reportDialog.findViewById(R.id.radioGroup)).check(R.id.rb_other);
        // Saving needs the e-mail, text and reason filled in just above.
        pager.reportDialog.findViewById(R.id.save).performClick();
        waitUntil(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        pager.layoutManager.findViewByPosition(0).findViewById(R.id.washared_layout).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so nextStarted() below still
        // returns the chooser.
        waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent is aimed at
        // WhatsApp and carries the file.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }
}
