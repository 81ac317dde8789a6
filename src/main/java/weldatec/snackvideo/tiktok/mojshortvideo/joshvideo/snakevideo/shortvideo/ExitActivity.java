/*
 * Shows an exit prompt with a native ad and, while online, preloads one interstitial chosen from
 * stored preference keys. Loader callbacks store whichever interstitial arrives in the matching
 * field. Tapping yes finishes the activity. Tapping no sets the main menu as the next screen and
 * tries to show a loaded interstitial: it moves on right away only when none is ready, otherwise
 * after the ad is dismissed. The back key is ignored, so the two buttons are the only way out.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.ads.interstitial.Interstitial;
import com.bumptech.glide.Glide;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class ExitActivity extends AppCompatActivity implements InterstitialLoader.AdLoadListener {
    ImageView background;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    Intent nextIntent;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    Interstitial appnextInterstitial = null;
    TextView noButton;
    TextView yesButton;

    /**
     * Checks the three ad fields in a fixed order: AdMob, then Facebook, which must also not be
     * invalidated, then Appnext. The first ready ad is shown and navigation waits for
     * onAdsDismissed; if none is ready, the next screen opens and this activity finishes at once.
     * nextIntent must be set beforehand, which the no button does.
     */
    public void showAdAndExit() {
        if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
            this.admobInterstitial.show();
        } else if (this.facebookInterstitial != null && this.facebookInterstitial.isAdLoaded() && !this.facebookInterstitial.isAdInvalidated()) {
            this.facebookInterstitial.show();
        } else if (this.appnextInterstitial == null || !this.appnextInterstitial.isAdLoaded()) {
            startActivity(this.nextIntent);
            finish();
        } else {
            this.appnextInterstitial.showAd();
        }
    }

    /**
     * Each onAdsLoaded overload only records the ad; nothing is shown until showAdAndExit runs.
     */
    @Override
    public void onAdsLoaded(com.google.android.gms.ads.InterstitialAd interstitial) {
        this.admobInterstitial = interstitial;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitial) {
        this.facebookInterstitial = interstitial;
    }

    @Override
    public void onAdsLoaded(Interstitial interstitial) {
        this.appnextInterstitial = interstitial;
    }

    /**
     * Completes the navigation that showAdAndExit deferred while an interstitial was on screen.
     */
    @Override
    public void onAdsDismissed() {
        startActivity(this.nextIntent);
        finish();
    }

    /**
     * A failed load leaves the matching field null, so showAdAndExit falls through to the next
     * network.
     */
    @Override
    public void onAdsFailedToLoad(int errorCode) {
    }

    /**
     * Not calling super keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate so the window is protected from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_exit);
        this.background = findViewById(R.id.iv_bg);
        Glide.with(getApplicationContext()).load(R.drawable.ic_login_bg).into(this.background);
        this.yesButton = findViewById(R.id.btn_yes);
        this.noButton = findViewById(R.id.btn_no);
        FrameLayout adFrame = findViewById(R.id.ad_frame);
        // Offline, no ad is requested, so every ad field stays null and the no button navigates
        // immediately.
        if (AppUtils.isNetworkAvailable(this)) {
            // Native ad source by priority: a non-empty fbnative value selects type 1, else native
            // selects type 0, else type 2 is loaded with the appnxtnative value or the bundled
            // string as fallback. For example, with fbnative empty and native set, type 0 is used.
            if (!PrefUtils.getString(this, "fbnative", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadNativeAd(this, adFrame, PrefUtils.getString(this, "fbnative", getResources().getString(R.string.fb_native)), 1);
            } else if (!PrefUtils.getString(this, "native", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadNativeAd(this, adFrame, PrefUtils.getString(this, "native", getResources().getString(R.string.native_ad)), 0);
            } else {
                new InterstitialLoader().loadNativeAd(this, adFrame, PrefUtils.getString(this, "appnxtnative", getResources().getString(R.string.appnxt_native)), 2);
            }

            // Only the first non-empty interstitial key is loaded, trying types 0, 1, 2 in that
            // order; if all three are empty, no interstitial is requested.
            if (!PrefUtils.getString(this, "interstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, this);
            } else if (!PrefUtils.getString(this, "fbinterstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "fbinterstitial", getResources().getString(R.string.fb_interstitial)), 1, this);
            } else if (!PrefUtils.getString(this, "appnxtinterstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "appnxtinterstitial", getResources().getString(R.string.appnxt_interstitial)), 2, this);
            }
        }
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without opening another one.
                ExitActivity.this.finish();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.nextIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
                ExitActivity.this.showAdAndExit();
            }
        });
    }
}
