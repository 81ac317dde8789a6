/*
 * Drives the sound picker screen under Robolectric, with its lists filled from the server object.
 * Each test first calls openSounds, which builds the main menu and then SoundListMainActivity, and
 * waits until the discover list, the favourites list and a first sound row all exist. The tests
 * then press views that row() finds and read the fragments' static fields: categories,
 * filteredCategories, adapter, playingUrl and soundList. They check these against the server's
 * records and the response cache in MainMenuActivity.dbHelper. These static fields hold their
 * values from one step of a test to the next.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.AppTestBase;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.FavouriteSounds.FavouriteSoundFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class SoundsTest extends AppTestBase {
    /**
     * Kept so that a test can drive the screen's lifecycle later, as the pause, stop, start and
     * resume before the last preview tap.
     */
    ActivityController<SoundListMainActivity> controller;
    SoundListMainActivity sounds;

    /** The sound list as the recorder opens it, from the main menu. */
    private void openSounds() {
        // User id "1" is the prefix of the "1:3" favourite entry that the favourite test waits to
        // see removed from the server.
        logIn("1", "Asha Rao");
        // The menu is built before the sound screen; the assertions later read its static
        // dbHelper.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        controller = Robolectric.buildActivity(SoundListMainActivity.class).setup();
        sounds = controller.get();
        // The lists load asynchronously, so all three conditions are polled together; a non-null
        // row(0) means the first category's inner list has laid out its first sound.
        waitUntil(() -> DiscoverSoundListFragment.adapter != null && FavouriteSoundFragment.soundList != null && row(0) != null);
    }

    /** The first sound row of the discover list's category at this position. */
    private View row(int category) {
        // Each position of the outer list is a category, and each category's view holds its own
        // horizontal list of sounds.
        RecyclerView list = DiscoverSoundListFragment.soundRecyclerView;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(category);
        // Null rather than an exception while the category is not yet laid out, so waitUntil can
        // keep polling; row(1) is the first sound of the second category.
        if (holder == null) return null;
        RecyclerView sounds = holder.itemView.findViewById(R.id.horizontal_recylerview);
        RecyclerView.ViewHolder sound = sounds.findViewHolderForAdapterPosition(0);
        return sound == null ? null : sound.itemView;
    }

    private void search(String text) {
        ((EditText) sounds.findViewById(R.id.search_edit)).setText(text);
        // The pause lets the search box's filtering and the adapter update run before the caller
        // asserts.
        idleFor(100);
    }

    @Test
    public void sectionsComeLastFirstAndTheSearchFiltersThenRestoresFromTheCache() {
        openSounds();
        // The order of the categories as received is pinned: "Romantic" sits at position 0 and the
        // next category holds two sounds.
        assertEquals("Romantic", DiscoverSoundListFragment.categories.get(0).catagory);
        assertEquals(2, DiscoverSoundListFragment.categories.get(1).sound_list.size());
        // The upper-case query still matches "Flute Tune", so the filter ignores case.
        search("FLUTE");
        assertEquals(1, DiscoverSoundListFragment.filteredCategories.size());
        assertEquals("Flute Tune", DiscoverSoundListFragment.filteredCategories.get(0).sound_list.get(0).sound_name);
        assertEquals(1, DiscoverSoundListFragment.adapter.getItemCount());
        // The full response must be cached under "allSounds" before the search is cleared, and
        // clearing it brings back both categories.
        assertTrue(MainMenuActivity.dbHelper.hasResponse("allSounds"));
        search("");
        assertEquals(2, DiscoverSoundListFragment.adapter.getItemCount());
    }

    @Test
    public void aTapPreviewsTheSoundAndASecondTapStopsIt() {
        openSounds();
        row(0).performClick();
        // The first row of the first category previews the server's media/sound3.aac, the sound
        // with id "3" in the choosing test.
        assertEquals(server.baseUrl() + "media/sound3.aac", DiscoverSoundListFragment.playingUrl);
        assertNotNull(DiscoverSoundListFragment.player);
        // A list read anew marks the playing sound, and it alone.
        search("");
        idleFor(100);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.view).getVisibility());
        row(0).performClick();
        // A second tap on the same row stops the preview, and playingUrl holds the string "none",
        // not null.
        assertEquals("none", DiscoverSoundListFragment.playingUrl);
    }

    @Test
    public void aFavouriteReachesTheServerAndShowsInFavouritesUntilRemoved() throws Exception {
        openSounds();
        row(0).findViewById(R.id.fav_btn).performClick();
        // The favourites list gains the sound at once, before the server has answered.
        assertEquals(1, FavouriteSoundFragment.soundList.size());
        // The isFavourite flag on the category's own sound changes only after the server round
        // trip, so it is polled.
        waitUntil(() -> DiscoverSoundListFragment.categories.get(0).sound_list.get(0).isFavourite);
        row(1).findViewById(R.id.fav_btn).performClick();
        waitUntil(() -> DiscoverSoundListFragment.categories.get(1).sound_list.get(0).isFavourite);
        ((TabLayout) sounds.findViewById(R.id.groups_tab)).getTabAt(1).select();
        idleFor(100);
        // The favourites page is found by its type among the activity's fragments; get() throws if
        // no such fragment is attached.
        View favourites = sounds.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavouriteSoundFragment).findFirst().get().getView();
        // Pull-to-refresh makes the favourites list load again, and its answer is cached under
        // "my_FavSound".
        refresh(favourites.findViewById(R.id.swiperefresh));
        waitUntil(() -> MainMenuActivity.dbHelper.getResponse("my_FavSound").contains("Piano Love"));
        // Clears the discover adapter before searching, and the counts checked next come only from
        // the favourites adapter.
        DiscoverSoundListFragment.adapter = null;
        search("zzz");
        // "zzz" matches no favourite, so the list is empty; clearing the search shows both again.
        assertEquals(0, FavouriteSoundFragment.adapter.getItemCount());
        search("");
        assertEquals(2, FavouriteSoundFragment.adapter.getItemCount());
        // The second favourite, found by a search, is the one removed.
        search("piano");
        idleFor(100);
        RecyclerView list = favourites.findViewById(R.id.listview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_btn).performClick();
        assertEquals(1, FavouriteSoundFragment.soundList.size());
        assertEquals("Dhol Beat", FavouriteSoundFragment.soundList.get(0).sound_name);
        // The server records are changed on another thread, so they are read under its lock until
        // the "1:3" entry is gone.
        waitUntil(() -> {
            synchronized (server) {
                return !server.favourites.contains("1:3");
            }
        });
        // A preview stopped with the screen plays again at the next tap.
        idleFor(100);
        // After the removal the only row is "Dhol Beat", which previews media/sound1.aac.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String playing = FavouriteSoundFragment.playingUrl;
        assertEquals(server.baseUrl() + "media/sound1.aac", playing);
        // A full stop and restart of the screen comes between the two taps; because the URL is
        // unchanged after the second tap, the preview was stopped with the screen and this tap
        // starts it again rather than stopping it.
        controller.pause().stop().start().resume();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(playing, FavouriteSoundFragment.playingUrl);
    }

    @Test
    public void choosingASoundDownloadsItForTheRecorderAndReturnsIt() {
        openSounds();
        File target = new File(AppConstants.SOUND_DIR + AppConstants.SOUND_FILE);
        // The file is deleted first, so the length check below can only pass on a fresh download;
        // delete simply returns false when no file exists.
        target.delete();
        row(0).findViewById(R.id.done).performClick();
        // The screen finishes only once the download is done and the result has been set.
        waitUntil(() -> sounds.isFinishing());
        // Comparing lengths with the server's own media file shows that the whole file arrived.
        assertEquals(new File("stubs/server/media/sound3.aac").length(), target.length());
        assertEquals(Activity.RESULT_OK, shadowOf(sounds).getResultCode());
        Intent result = shadowOf(sounds).getResultIntent();
        assertEquals("yes", result.getStringExtra("isSelected"));
        assertEquals("3", result.getStringExtra("sound_id"));
        assertEquals("Piano Love", result.getStringExtra("sound_name"));
    }
}
