/*
 * The application class, run once per process before any activity starts. It stores the
 * application context in a static field, which PrefUtils falls back on. It starts the ad,
 * Firebase, Facebook and OneSignal SDKs, and builds one shared least-recently-used ExoPlayer disk
 * cache for videos. Last, it copies the API addresses from the preferences into static fields.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.app.Application;
import android.content.Context;

import com.appnext.base.Appnext;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import java.io.File;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

public class SnakeIndia extends Application {
    ExoDatabaseProvider databaseProvider = null;
    LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes (1 GiB). This still fits in an int, but twice as
     * much would overflow.
     */
    int cacheSize = 1024 * 1024 * 1024;
    public static SimpleCache cache;
    static Context appContext;
    public static String baseUrl, apiUrl;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so the PrefUtils fallback has a context during all of the setup
        // below.
        appContext = this;

        // The ad app id comes from the preferences if stored, and otherwise from the resource
        // string.
        MobileAds.initialize(this, PrefUtils.getString(this,"appid",getResources().getString(R.string.ad_app_id)));
        FirebaseApp.initializeApp(this);
        Appnext.init(this);
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp((Application) this);
        AudienceNetworkAds.initialize(this);

        OneSignal.Builder builder = OneSignal.startInit(this);
        // A notification that arrives while the app is in front is still shown as a system
        // notification.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();


        if (cacheEvictor == null) {
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(cacheSize);
        }
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        // cache is static, so the null check keeps one SimpleCache per process; SimpleCache allows
        // only one instance per cache folder, and deletes the files it does not know in it, so it
        // gets a folder of its own.
        if (cache == null) {
            cache = new SimpleCache(new File(getApplicationContext().getCacheDir(), "video_cache"), cacheEvictor, databaseProvider);
        }

        // These are read once per process, and are empty strings if never stored. A later
        // PrefUtils.putString to these keys does not update the fields until the next start.
        apiUrl= PrefUtils.getString(this,"apiUrl","");
        baseUrl= PrefUtils.getString(this,"baseUrl","");
    }
}
