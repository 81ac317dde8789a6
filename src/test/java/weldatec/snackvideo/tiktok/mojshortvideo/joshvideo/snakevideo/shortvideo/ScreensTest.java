/*
 * Exercises single screens against the stub server's seed data. Each test signs in as a seed user
 * where needed, builds an activity or attaches a fragment to a bare host, and then runs the looper
 * until loaded data appears. It checks both the views and the server's recorded state. withArgs,
 * show and grid are applied in that order: arguments first, then synchronous attachment, then a
 * wait for the first grid row.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.VideoSoundActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.chat.ChatFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.discover.DiscoverActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home.FollowingFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox.InboxActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login.LoginActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileTabFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged.TagedVideosFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos.UserProfileVideosActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.VideoRecoderDemoActivity;

/**
 * Extending AppTestBase gives each test a fresh stub server and a paused main looper.
 */
public class ScreensTest extends AppTestBase {
    private static Fragment withArgs(Fragment fragment, String... keysAndValues) {
        Bundle args = new Bundle();
        // Keys and values alternate, so ("tag", "fun") yields a Bundle with tag=fun. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) args.putString(keysAndValues[i], keysAndValues[i + 1]);
        fragment.setArguments(args);
        return fragment;
    }

    private <T extends FragmentActivity> T show(Class<T> host, Fragment fragment) {
        T activity = Robolectric.buildActivity(host).setup().get();
        // commitNow attaches synchronously, so the fragment's view exists on return. The fragment
        // fills android.R.id.content on top of whatever the host laid out.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static RecyclerView grid(Fragment fragment) {
        RecyclerView grid = fragment.getView().findViewById(R.id.recylerview);
        // Waiting for a bound holder at position 0, not only for an adapter, proves at least one
        // item was laid out. An empty result fails after the ten-second limit.
        waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        return grid;
    }

    @Test
    public void loginRefusesAnEmptyNameThenStoresTheUserEveryScreenReads() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click is made with both name fields empty and must be refused with a toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter your first and last name", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.firstname_edit)).setText("Ravi");
        ((EditText) login.findViewById(R.id.lastname_edit)).setText("Kumar");
        login.findViewById(R.id.btn_login).performClick();
        // The stub's reply assigns the new user id "4", which the checks below expect to find in
        // preferences.
        waitUntil(login::isFinishing);
        assertTrue(PrefUtils.getBoolean(app, AppConstants.IS_LOGGED_IN_KEY, false));
        assertEquals("4", PrefUtils.getString(app, AppConstants.USER_ID_KEY, ""));
        assertEquals("Ravi Kumar", PrefUtils.getString(app, AppConstants.KEY_USER_NAME, ""));
        // The static instance is cleared so the check below reads what a newly built main menu
        // loads from the stored login.
        MainMenuActivity.instance = null;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals("4", AppConstants.userId);
    }

    @Test
    public void aProfileShowsTheUsersVideosFollowsAndOpensThePicture() {
        // Signed in as user 2, viewing the profile of user 3.
        logIn("2", "Vikram Singh");
        // A one-element array lets the lambda record that the close callback ran.
        boolean[] closed = {false};
        ProfileFragment profile = (ProfileFragment) withArgs(new ProfileFragment(b -> closed[0] = true), "user_id", "3", "user_name", "Meera Iyer", "user_pic", "media/orange.png");
        FragmentActivity host = show(FragmentActivity.class, profile);
        assertEquals(1, grid(profile).getAdapter().getItemCount());
        TextView follow = profile.getView().findViewById(R.id.follow_btn);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "Unfollow".equals(follow.getText().toString()));
        // The lock keeps this read from overlapping a server update. Entries have the form
        // "follower:followed", so "2:3" means user 2 follows user 3.
        synchronized (server) {
            assertTrue(server.follows.contains("2:3"));
        }
        profile.getView().findViewById(R.id.profile_image).performClick();
        idleFor(100);
        // Tapping the picture puts SeeFullImageFragment in the content area. Its image_url is the
        // stored relative path joined to the server base URL.
        Fragment picture = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(picture instanceof SeeFullImageFragment);
        assertEquals(server.baseUrl() + "media/orange.png", picture.getArguments().getString("image_url"));
        // Removing the profile must call the callback passed to its constructor.
        host.getSupportFragmentManager().beginTransaction().remove(profile).commitNow();
        assertTrue(closed[0]);
        // A fresh profile for the same user must load the follow back from the server and show
        // Unfollow. Here null passes no close callback.
        ProfileFragment again = (ProfileFragment) withArgs(new ProfileFragment(null), "user_id", "3", "user_name", "Meera Iyer", "user_pic", "media/orange.png");
        show(FragmentActivity.class, again);
        grid(again);
        TextView followed = again.getView().findViewById(R.id.follow_btn);
        assertEquals("Unfollow", followed.getText().toString());
        followed.performClick();
        waitUntil(() -> "Follow".equals(followed.getText().toString()));
        synchronized (server) {
            assertFalse(server.follows.contains("2:3"));
        }
    }

    @Test
    public void theProfileTabShowsTheUsersOwnVideosWithoutFollow() {
        logIn("1", "Asha Rao");
        ProfileTabFragment tab = new ProfileTabFragment();
        show(FragmentActivity.class, tab);
        grid(tab);
        // On the signed-in user's own tab the follow button is gone and the title shows the stored
        // name.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.follow_btn).getVisibility());
        assertEquals("Asha Rao", ((TextView) tab.getView().findViewById(R.id.title)).getText().toString());
        // false leaves back handling to the host.
        assertEquals(false, tab.onBackPressed());
    }

    @Test
    public void tagsAndFollowingListTheirVideosAndOpenThePager() {
        logIn("2", "Vikram Singh");
        // Tag "fun" matches two seed videos.
        TagedVideosFragment tag = (TagedVideosFragment) withArgs(new TagedVideosFragment(), "tag", "fun");
        show(FragmentActivity.class, tag);
        assertEquals(2, grid(tag).getAdapter().getItemCount());
        // Tapping the second cell must start the pager at index 1 with the full two-item list as
        // extra "arraylist".
        grid(tag).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pager = nextStarted();
        assertEquals(UserProfileVideosActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("position", -1));
        assertEquals(2, ((java.util.List<?>) pager.getSerializableExtra("arraylist")).size());

        FollowingFragment following = new FollowingFragment();
        MainMenuActivity menu = show(MainMenuActivity.class, following);
        // The first video in the following feed belongs to user 1.
        assertEquals("1", ((VideoItem) ((java.util.List<?>) nextGridVideos(following)).get(0)).user_id);
        // Only checks that the back tap runs without throwing.
        following.getView().findViewById(R.id.Goback).performClick();
    }

    private Object nextGridVideos(Fragment fragment) {
        // Taps the first cell, then skips any activities started earlier until the pager's intent,
        // and returns its "arraylist" extra.
        grid(fragment).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pager = nextStarted();
        while (pager != null && !UserProfileVideosActivity.class.getName().equals(pager.getComponent().getClassName())) pager = nextStarted();
        return pager.getSerializableExtra("arraylist");
    }

    @Test
    public void discoverListsTheTagsInUseAndOpensOne() {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ListView tags = discover.findViewById(R.id.listview);
        waitUntil(() -> tags.getAdapter() != null);
        // Row 2 is the tag followed by its video count after two spaces.
        assertEquals("#fun  (2)", tags.getAdapter().getItem(2));
        shadowOf(tags).performItemClick(2);
        idleFor(100);
        Fragment opened = discover.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment opened in R.id.container receives the tag without "#".
        assertEquals("fun", opened.getArguments().getString("tag"));
    }

    @Test
    public void aChatSendsMessagesAndTheInboxListsIt() {
        logIn("1", "Asha Rao");
        // Opening with a user extra goes straight to the chat with that user, which is published
        // through the static ChatFragment.chatUserId.
        Intent withUser = new Intent(app, InboxActivity.class).putExtra("user_id", "2").putExtra("user_name", "Vikram Singh").putExtra("user_pic", "media/purple.png");
        InboxActivity chat = Robolectric.buildActivity(InboxActivity.class, withUser).setup().get();
        idleFor(100);
        assertEquals("2", ChatFragment.chatUserId);
        ((EditText) chat.findViewById(R.id.message_edit)).setText("Namaste");
        chat.findViewById(R.id.send_btn).performClick();
        // The message list sits inside the chat fragment in R.id.container. Sent messages are
        // shown with the prefix "Me: ".
        ListView messages = chat.findViewById(R.id.container).findViewById(R.id.listview);
        waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertEquals("Me: Namaste", messages.getAdapter().getItem(0));
        // Popping the chat off the back stack must reset chatUserId to empty.
        chat.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("", ChatFragment.chatUserId);

        // Without extras the activity lists conversations as "name: last message", and clicking
        // one reopens that chat.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView chats = inbox.findViewById(R.id.listview);
        waitUntil(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        assertEquals("Vikram Singh: Namaste", chats.getAdapter().getItem(0));
        shadowOf(chats).performItemClick(0);
        idleFor(100);
        assertEquals("2", ChatFragment.chatUserId);
    }

    @Test
    public void aVideosSoundIsDownloadedForTheRecorder() {
        VideoItem video = new VideoItem();
        video.sound_id = "2";
        video.sound_name = "Flute Tune";
        video.sound_pic = "media/orange.png";
        File sound = new File(AppConstants.SOUND_DIR + AppConstants.SOUND_FILE);
        // The old file is deleted first, so the length check below can only pass after a fresh
        // download.
        sound.delete();
        VideoSoundActivity screen = Robolectric.buildActivity(VideoSoundActivity.class, new Intent(app, VideoSoundActivity.class).putExtra("data", video)).setup().get();
        assertEquals("Flute Tune", ((TextView) screen.findViewById(R.id.sound_name)).getText().toString());
        screen.findViewById(R.id.btn_use_sound).performClick();
        // Use sound must finish this screen and start the recorder with the video's sound_id.
        waitUntil(screen::isFinishing);
        Intent recorder = nextStarted();
        assertEquals(VideoRecoderDemoActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals("2", recorder.getStringExtra("sound_id"));
        // The saved file must have the same byte count as the file the stub serves for sound 2.
        assertEquals(new File("stubs/server/media/sound2.aac").length(), sound.length());
    }
}
