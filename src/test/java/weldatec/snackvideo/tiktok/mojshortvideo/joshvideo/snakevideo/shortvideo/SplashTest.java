package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class SplashTest extends AppTestBase {
    @Test
    public void fetchesConfigAndOpensMainMenuWithTheVideoId() {
        SnakeIndia.baseUrl = "";
        Intent launch = new Intent(app, SplashScreenActivity.class).putExtra("video_id", "2");
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        waitUntil(() -> server.baseUrl().equals(SnakeIndia.baseUrl));
        assertEquals(1, PrefUtils.getInt(app, "appVersion", 0));
        idleFor(3000);
        Intent next = nextStarted();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("video_id"));
    }

    @Test
    public void aRunningEventOpensTheEventPagesFirst() throws Exception {
        server.config.put("EventStatus", true);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> PrefUtils.getBoolean(app, "EventStatus", false));
        idleFor(3000);
        assertEquals(FullscreenAdsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("media/orange.png,media/purple.png", PrefUtils.getString(app, "EventUrl", ""));
    }
}
