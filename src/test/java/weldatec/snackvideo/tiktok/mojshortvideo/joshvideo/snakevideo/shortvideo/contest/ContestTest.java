/*
 * Checks the contest leaderboard and the event-page screens. board() builds ContestEventActivity
 * and waits until its list has an adapter and a laid-out first row. The leaderboard rank comes
 * from the likes the server holds. The first test adds entries to server.likes under the server's
 * lock and builds a new board to see the rank change. The last test pages through
 * FullscreenAdsActivity and FullscreenViewPagerActivity, whose images are listed in the "EventUrl"
 * and "EventInfo" preferences.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.FullscreenAdsActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.FullscreenViewPagerActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class ContestTest extends AppTestBase {
    private ContestEventActivity board() {
        ContestEventActivity board = Robolectric.buildActivity(ContestEventActivity.class).setup().get();
        RecyclerView list = board.findViewById(R.id.rv_contestlist);
        // The contestant list arrives asynchronously, so the test holds until the first row is
        // bound.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return board;
    }

    private String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theBoardRanksUsersByTheLikesTheirVideosGot() {
        logIn("2", "Vikram Singh");
        ContestEventActivity board = board();
        RecyclerView list = board.findViewById(R.id.rv_contestlist);
        // Three contestants are listed, and the one at position 0 has the most likes.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Asha Rao", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.username));
        // The rank line lies outside the list, so it is looked up from the activity's whole
        // content view.
        assertEquals("Your Rank is : 3", text(board.findViewById(android.R.id.content), R.id.user_rank));
        // A row that showed a photo, bound again to a contestant without one, shows the
        // placeholder.
        ContestAdapter.ContestViewHolder row = (ContestAdapter.ContestViewHolder) list.findViewHolderForAdapterPosition(0);
        // The row first gets an unrelated image, so the check below passes only if binding
        // replaces it.
        row.profileImage.setImageResource(R.drawable.ic_like_after);
        ((ContestEventFragment) board.getSupportFragmentManager().findFragmentById(R.id.container)).contestants.get(1).setProfile_pic("");
        // Contestant 1 now has an empty profile_pic, and binding row 0's holder to position 1 must
        // show the ic_profile placeholder.
        list.getAdapter().onBindViewHolder(row, 1);
        assertEquals(R.drawable.ic_profile, shadowOf(row.profileImage.getDrawable()).getCreatedFromResId());
        // Three more entries ending in ":2" are added while the server's lock is held, which lifts
        // the logged-in user from rank 3 to rank 1 on a fresh board.
        synchronized (server) {
            server.likes.add("1:2");
            server.likes.add("3:2");
            server.likes.add("4:2");
        }
        // A new board is built so that the changed likes are fetched again.
        board = board();
        assertEquals("Your Rank is : 1", text(board.findViewById(android.R.id.content), R.id.user_rank));
        board.findViewById(R.id.info).performClick();
        assertEquals(FullscreenViewPagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        board.findViewById(R.id.Goback).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void aUserWithoutVideosIsAskedToTakePart() {
        logIn("9", "New User");
        // One "EventType" value fills both the invitation text and the title.
        PrefUtils.putString(app, "EventType", "Dance Contest");
        ContestEventActivity board = board();
        assertEquals("Please Participate in Dance Contest", text(board.findViewById(android.R.id.content), R.id.user_rank));
        assertEquals("Dance Contest", text(board.findViewById(android.R.id.content), R.id.title));
    }

    @Test
    public void theEventPagesGoNextThenToTheMenuAndSkipOrCloseLeaveAtOnce() {
        // Two comma-separated paths give two pages, so a single press of next reaches the last
        // page.
        PrefUtils.putString(app, "EventUrl", "media/orange.png,media/purple.png");
        Intent launch = new Intent(app, FullscreenAdsActivity.class).putExtra("video_id", "2");
        FullscreenAdsActivity pages = Robolectric.buildActivity(FullscreenAdsActivity.class, launch).setup().get();
        ViewPager pager = pages.findViewById(R.id.viewpager);
        TextView next = pages.findViewById(R.id.btn_next);
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // On the last page the button reads "Got it", and the next press leaves for the main menu.
        assertEquals("Got it", next.getText().toString());
        next.performClick();
        Intent menu = nextStarted();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The "video_id" extra of the launch intent is passed on to the menu.
        assertEquals("2", menu.getStringExtra("video_id"));
        // A new screen is built for each button, since the previous one has finished; skip and
        // close both finish at once and open the menu.
        for (int button : new int[]{R.id.btn_skip, R.id.close_gallery}) {
            pages = Robolectric.buildActivity(FullscreenAdsActivity.class, launch).setup().get();
            pages.findViewById(button).performClick();
            assertTrue(pages.isFinishing());
            assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        PrefUtils.putString(app, "EventInfo", "media/orange.png");
        // With one info image, the first press of next finishes the screen.
        FullscreenViewPagerActivity info = Robolectric.buildActivity(FullscreenViewPagerActivity.class).setup().get();
        info.findViewById(R.id.btn_next).performClick();
        assertTrue(info.isFinishing());
    }
}
