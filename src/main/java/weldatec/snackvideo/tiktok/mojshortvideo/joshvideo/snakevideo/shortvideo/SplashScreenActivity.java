/*
 * Runs the splash screen. It stores a hash of the app's signing certificate as the app secret, may
 * preload an interstitial using the ad settings saved by an earlier run, and then posts a config
 * request. applyConfig saves the server's settings and picks the next screen into nextIntent.
 * After a 3-second wait (or at once on a bad answer), showAdOrNavigate either shows a ready ad or
 * opens that screen. When an ad is shown, onAdsDismissed does the navigation, so nextIntent must
 * be set before either path runs.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.ads.interstitial.Interstitial;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class SplashScreenActivity extends AppCompatActivity implements InterstitialLoader.AdLoadListener, OSSubscriptionObserver {
    /**
     * Set only in applyConfig and read by showAdOrNavigate and onAdsDismissed.
     */
    Intent nextIntent;
    private String videoId = null;

    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    Interstitial appnextInterstitial = null;

    private void fetchConfig() {
        // Sends the stored secret, the stored user id (or "0" when none is stored) and the token,
        // and passes the raw answer to applyConfig.
        JSONObject inputParams = new JSONObject();
        try {
            inputParams.put("app_secret", PrefUtils.getString(getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));
            inputParams.put("user_id", PrefUtils.getString(getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            // Takes the static token field as it stands when the request is built.
            inputParams.put("token", MainMenuActivity.fcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(getApplicationContext(), AppConstants.CONFIG_URL, inputParams, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                applyConfig(response);
            }
        });
    }

    /**
     * Stores the server config in preferences and schedules navigation. On a code other than
     * "200", or an answer that can't be read, the main menu opens with the config stored before.
     */
    public void applyConfig(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The code is compared as a string, so any other value, or a missing code, takes the
            // else branch.
            if (jsonObject.optString("code").equals("200")) {
                // Both key groups are optional. When a group's marker key is absent, the earlier
                // stored values for that group are kept.
                if (jsonObject.has("appVersion")) {
                    PrefUtils.putString(this, "packageName", jsonObject.optString("packageName"));
                    PrefUtils.putInt(this, "appVersion", jsonObject.optInt("appVersion"));
                    PrefUtils.putBoolean(this, "updateRequired", jsonObject.optBoolean("updateRequired"));
                }
                if (jsonObject.has("EventStatus")) {
                    PrefUtils.putString(this, "EventType", jsonObject.optString("EventType"));
                    PrefUtils.putString(this, "EventUrl", jsonObject.optString("EventUrl"));
                    PrefUtils.putString(this, "EventInfo", jsonObject.optString("EventInfo"));
                    PrefUtils.putString(this, "EventHashTag", jsonObject.optString("EventHashTag"));
                    PrefUtils.putBoolean(this, "EventStatus", jsonObject.optBoolean("EventStatus"));

                }
                // From here on, each key is written whether or not it is present. A missing key is
                // stored as "" or 0 by the opt defaults and overwrites the earlier value. An empty
                // ad key makes the preload checks skip that network.
                PrefUtils.putInt(this, "adsLevel", jsonObject.optInt("adsLevel"));
                // AdMob
                PrefUtils.putString(this, "appid", jsonObject.optString("appid", getResources().getString(R.string.ad_app_id)));
                PrefUtils.putString(this, "banner", jsonObject.optString("banner"));
                PrefUtils.putString(this, "interstitial", jsonObject.optString("interstitial"));
                PrefUtils.putString(this, "native", jsonObject.optString("native"));

                // Facebook
                PrefUtils.putString(this, "fbappid", jsonObject.optString("fbappid"));
                PrefUtils.putString(this, "fbbanner", jsonObject.optString("fbbanner"));
                PrefUtils.putString(this, "fbinterstitial", jsonObject.optString("fbinterstitial"));
                PrefUtils.putString(this, "fbnative", jsonObject.optString("fbnative"));

                // AppNxt
                PrefUtils.putString(this,"appnxtbanner",jsonObject.optString("appnxtbanner"));
                PrefUtils.putString(this,"appnxtinterstitial",jsonObject.optString("appnxtinterstitial"));
                PrefUtils.putString(this,"appnxtnative",jsonObject.optString("appnxtnative"));

                PrefUtils.putString(this, "baseUrl", jsonObject.optString("baseUrl"));
                PrefUtils.putString(this, "apiUrl", jsonObject.optString("apiUrl"));
                // These are read back from the values just stored, so the second argument only
                // serves as a default.
                SnakeIndia.apiUrl = PrefUtils.getString(this, "apiUrl", jsonObject.optString("apiUrl"));
                SnakeIndia.baseUrl = PrefUtils.getString(this, "baseUrl", jsonObject.optString("baseUrl"));
                PrefUtils.putInt(this, "swipecount", jsonObject.optInt("swipecount"));
                // Initialize AdMob
                MobileAds.initialize(this, PrefUtils.getString(this, "appid", getResources().getString(R.string.ad_app_id)));

                // A true EventStatus sends the user to FullscreenAdsActivity. Otherwise the main
                // menu opens.
                if (PrefUtils.getBoolean(this, "EventStatus", jsonObject.optBoolean("EventStatus"))) {
                    nextIntent = new Intent(SplashScreenActivity.this, FullscreenAdsActivity.class);
                } else {
                    nextIntent = new Intent(SplashScreenActivity.this, MainMenuActivity.class);
                }

                if (getIntent().hasExtra("video_id")) {
                    videoId = getIntent().getStringExtra("video_id");
                    nextIntent.putExtra("video_id", videoId);
                }

                // A Handler with no arguments posts to the looper of the current thread, and the
                // Runnable runs after 3000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing opens once the splash was closed, as by back, during the wait.
                        if (isFinishing()) return;
                        if( getIntent().getExtras() != null) {
                            // All launch extras are copied here, when the delay ends, on top of
                            // video_id set earlier.
                            nextIntent.putExtras(getIntent().getExtras());
                        }
                        showAdOrNavigate();
                    }
                    // time in milliseconds
                }, 3000);
            } else {
                // A non-200 code navigates immediately, with no delay and no event screen, and
                // carries over the extras of the launching intent.
                nextIntent = new Intent(this, MainMenuActivity.class).putExtras(getIntent());
                showAdOrNavigate();
            }
        } catch (Exception e) {
            // Any exception while reading or storing the answer ends here, so the app still moves
            // on.
            nextIntent = new Intent(this, MainMenuActivity.class).putExtras(getIntent());
            showAdOrNavigate();
        }

    }

    /**
     * Uses the same ad order as the loader callbacks: AdMob, then Facebook if loaded and not
     * invalidated, then Appnext. finishAffinity closes the splash and the activities below it in
     * the task, so back can't return here.
     */
    public void showAdOrNavigate() {
        // Show a loaded interstitial if there is one, otherwise open the next screen
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()
                && !facebookInterstitial.isAdInvalidated()) {
            facebookInterstitial.show();
        } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
            appnextInterstitial.showAd();
        } else {
            startActivity(nextIntent);
            finishAffinity();
        }
    }

    @Override
    public void onAdsDismissed() {
        // Navigation waits for the ad to close when one was shown.
        startActivity(nextIntent);
        finishAffinity();
    }

    /**
     * A failed load leaves its field null, so showAdOrNavigate moves past that network.
     */
    @Override
    public void onAdsFailedToLoad(int adserrorcode) {

    }

    @Override
    public void onAdsLoaded(Interstitial ad) {
        appnextInterstitial = ad;

    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd ad) {
        facebookInterstitial = ad;
    }

    @Override
    public void onAdsLoaded(InterstitialAd ad) {
        adMobInterstitial = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android needs window features requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        OneSignal.addSubscriptionObserver(this);

        try {
            // Each signing certificate is hashed with SHA and Base64-encoded, and trim drops the
            // newline that Base64.DEFAULT appends. With several signatures, the last one written
            // is kept.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                PrefUtils.putString(this, AppConstants.APP_SECRET_KEY, Base64.encodeToString(md.digest(), Base64.DEFAULT).trim().toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // adsLevel comes from an earlier run's config. With nothing stored the default 1 fails the
        // > 2 test, so no ad is preloaded. Only the AdMob and Appnext keys are tried here.
        if (PrefUtils.getInt(this, "adsLevel", 1) > 2 && AppUtils.isNetworkAvailable(this)) {
            if (!PrefUtils.getString(this, "interstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, this);
            } else if (!PrefUtils.getString(this, "appnxtinterstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "appnxtinterstitial", getResources().getString(R.string.appnxt_interstitial)), 2, this);
            }
        }
        // Runs last so the request reads the secret stored just above.
        fetchConfig();
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Passes only when the state changes from not subscribed to subscribed.
        if (!stateChanges.getFrom().getSubscribed() && stateChanges.getTo().getSubscribed()) {
            String playerId = stateChanges.getTo().getUserId();
        }
    }
}
