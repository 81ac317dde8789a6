/*
 * Checks the splash flow against the stub server. Fetching the config rewrites SnakeIndia.baseUrl
 * and stores appVersion. The main menu starts after a three-second wait and keeps the launch's
 * video_id. Unreadable or failed config still leads to the main menu, the video cache leaves other
 * files in its folder, and a running event routes to FullscreenAdsActivity first.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class SplashTest extends AppTestBase {
    @Test
    public void fetchesConfigAndOpensMainMenuWithTheVideoId() {
        // Emptied so the wait below can only succeed once the config response sets the server's
        // base URL.
        SnakeIndia.baseUrl = "";
        Intent launch = new Intent(app, SplashScreenActivity.class).putExtra("video_id", "2");
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        waitUntil(() -> server.baseUrl().equals(SnakeIndia.baseUrl));
        assertEquals(1, PrefUtils.getInt(app, "appVersion", 0));
        // Moves the looper clock on three seconds before the started activity is checked.
        idleFor(3000);
        Intent next = nextStarted();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("video_id"));
        // Every request goes through one queue: its four network threads, not four more a call.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void anUnreadableOrFailedConfigStillOpensTheMainMenu() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // applyConfig is called directly, first with text that is not JSON and then with code
        // "201"; each call must still start the main menu.
        splash.applyConfig("not json");
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.applyConfig("{\"code\":\"201\"}");
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the server stopped the config request fails, yet the launch's video_id "3" must
        // still reach the main menu.
        server.stop();
        Robolectric.buildActivity(SplashScreenActivity.class, new Intent().putExtra("video_id", "3")).setup();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("3", nextStarted().getStringExtra("video_id"));
    }

    @Test
    public void theVideoCacheLeavesOtherFilesInTheCacheFolder() throws Exception {
        File other = new File(app.getCacheDir(), "other.tmp");
        Files.write(other.toPath(), new byte[]{1});
        // The static cache is released and cleared so app.onCreate builds a new one over the
        // folder that holds other.tmp.
        SnakeIndia.cache.release();
        SnakeIndia.cache = null;
        app.onCreate();
        // Waits until the cache has read its folder.
        SnakeIndia.cache.getCacheSpace();
        assertTrue(other.exists());
    }

    @Test
    public void aRunningEventOpensTheEventPagesFirst() throws Exception {
        // The stub's config reports a running event. The splash stores EventStatus, and stores the
        // two image paths joined by a comma as EventUrl.
        server.config.put("EventStatus", true);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> PrefUtils.getBoolean(app, "EventStatus", false));
        idleFor(3000);
        assertEquals(FullscreenAdsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("media/orange.png,media/purple.png", PrefUtils.getString(app, "EventUrl", ""));
    }
}
