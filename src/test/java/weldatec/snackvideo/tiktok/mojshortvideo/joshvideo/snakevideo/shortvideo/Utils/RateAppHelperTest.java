/*
 * Drives RateAppHelper through MainMenuActivity launches. The test sets and reads the helper's
 * "RateThisApp" preferences directly: launch count, install date and opt-out flag. launchMenu
 * clears the static rateDialog before each launch, so a null result means no prompt was shown on
 * that launch.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class RateAppHelperTest extends AppTestBase {
    private SharedPreferences rate() {
        return app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    private AlertDialog launchMenu() {
        RateAppHelper.rateDialog = null;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        idleFor(100);
        return RateAppHelper.rateDialog;
    }

    @Test
    public void theFifteenthLaunchShowsThePromptAndRatingOptsOut() {
        // Preset to 13: the next launch makes 14 with no prompt, and the one after makes 15 and
        // shows it.
        rate().edit().putInt("rta_launch_times", 13).commit();
        assertNull(launchMenu());
        AlertDialog dialog = launchMenu();
        assertTrue(dialog.isShowing());
        // btnsave opens the store listing through an ACTION_VIEW intent and sets rta_opt_out.
        // After that no later launch prompts.
        dialog.findViewById(R.id.btnsave).performClick();
        assertFalse(dialog.isShowing());
        Intent store = nextStarted();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) store = nextStarted();
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertTrue(rate().getBoolean("rta_opt_out", false));
        assertNull(launchMenu());
    }

    @Test
    public void twoDaysAfterInstallThePromptShowsAndLaterStartsCountingAgain() {
        // An install date two days back is enough to show the prompt on this launch.
        rate().edit().putLong("rta_install_date", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).commit();
        AlertDialog dialog = launchMenu();
        assertTrue(dialog.isShowing());
        // btndiscard removes the launch count and leaves opt-out unset. The next launch therefore
        // counts from 1 without prompting.
        dialog.findViewById(R.id.btndiscard).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(rate().contains("rta_launch_times"));
        assertFalse(rate().getBoolean("rta_opt_out", false));
        assertNull(launchMenu());
        assertEquals(1, rate().getInt("rta_launch_times", 0));
    }
}
