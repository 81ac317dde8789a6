/*
 * Tests the main menu's tab bar, the update dialog and leaving through the exit screen. Each test
 * builds MainMenuActivity and lets it settle, then works through the static
 * MainMenuFragment.tabLayout, the latest dialog shown or the intents the app started. nextScreen
 * takes the next started intent and returns only its target class name. The update tests control
 * the dialog through the "appVersion" preference or the server's config.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.ExitActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home.HomeFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login.LoginActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileTabFragment;

public class MainMenuTest extends AppTestBase {
    private MainMenuActivity open() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The short idle lets the menu's asynchronous startup work finish before the caller looks
        // at tabs or dialogs.
        idleFor(100);
        return menu;
    }

    private String nextScreen() {
        Intent next = nextStarted();
        // Null when nothing more was started, so an assertion fails cleanly instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void recordAndProfileTabsSendALoggedOutUserToLogin() {
        // No logIn call is made, so the user is logged out.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        idleFor(100);
        // The tab's custom view is clicked rather than the tab selected, since the click on the
        // view is what sends a logged-out user to login.
        MainMenuFragment.tabLayout.getTabAt(1).getCustomView().performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        MainMenuFragment.tabLayout.getTabAt(2).getCustomView().performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        // Neither refused tab is selected; the bar stays on the feed tab.
        assertEquals(0, MainMenuFragment.tabLayout.getSelectedTabPosition());
        // The menu once gone, its tab bar is not kept.
        controller.pause().stop().destroy();
        // Destroying the menu clears the static tabLayout.
        assertNull(MainMenuFragment.tabLayout);
    }

    @Test
    public void theTabsHoldFeedRecordAndProfileAndTheHomeStyleDimsTheProfileIcon() {
        logIn("1", "Asha Rao");
        MainMenuActivity menu = open();
        // The menu holds a single page fragment, and the first child of that page fragment is the
        // feed.
        MainMenuFragment fragment = (MainMenuFragment) menu.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment);
        MainMenuFragment.tabLayout.getTabAt(2).getCustomView().performClick();
        idleFor(100);
        // A logged-in click on the profile tab moves the pager to page 2 and attaches
        // ProfileTabFragment.
        assertEquals(2, fragment.viewPager.getCurrentItem());
        assertTrue(fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileTabFragment));
        MainMenuFragment.tabLayout.getTabAt(0).select();
        ImageView profileIcon = MainMenuFragment.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.image);
        int dim = ContextCompat.getColor(menu, R.color.colorwhite_50);
        // Back on the feed tab, the profile icon has an SRC_IN filter in the half-white colour.
        assertEquals(new PorterDuffColorFilter(dim, PorterDuff.Mode.SRC_IN), profileIcon.getColorFilter());
    }

    @Test
    public void aForcedUpdateFromTheServerLeavesOnlyTheUpdateButton() throws Exception {
        // The server reports version 5 with a required update.
        server.config.put("appVersion", 5).put("updateRequired", true);
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Polls until the config answer is stored in the "appVersion" preference.
        waitUntil(() -> PrefUtils.getInt(app, "appVersion", 0) == 5);
        // The dialog is looked for only after this pause and resume, once the new version is
        // stored.
        menu.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In a forced update, both the cancel and discard buttons are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btncancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btndiscard).getVisibility());
        dialog.findViewById(R.id.btnsave).performClick();
        // Pressing update leaves the dialog open, so it cannot be dismissed.
        assertTrue(dialog.isShowing());
        Intent store = nextStarted();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = nextStarted();
        assertTrue(store.getDataString().endsWith("id=weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo"));
    }

    @Test
    public void anOptionalUpdateCanBeDismissedAndNoneShowsWhenCurrent() {
        PrefUtils.putInt(app, "appVersion", 1);
        open();
        // With 1 stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        PrefUtils.putInt(app, "appVersion", 2);
        open();
        // With 2 stored, the optional dialog appears, and its discard button closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btndiscard).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceOpensTheExitScreenWhoseNoReturnsToTheMenu() {
        MainMenuActivity menu = open();
        menu.onBackPressed();
        // A single back press does not leave; only the second finishes the menu and starts
        // ExitActivity.
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        Intent exit = nextStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen is built from the very intent the menu started.
        ExitActivity exitScreen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        exitScreen.findViewById(R.id.btn_no).performClick();
        idleFor(100);
        // "No" starts the menu again and finishes the exit screen.
        assertEquals(MainMenuActivity.class.getName(), nextScreen());
        assertTrue(exitScreen.isFinishing());
    }
}
