/*
 * Hosts the main menu fragment and runs the app-wide work around it. onCreate sets static state
 * that other screens can read: the instance, the database helper, screen size, user info, the FCM
 * token and an incoming video id. It also starts preloading an interstitial ad whose listener
 * callbacks fill one of three ad fields. Each resume checks the stored required version and may
 * show an update dialog; each start records a launch for the rate prompt. Back presses go to the
 * fragment first, then a second press within two seconds leaves through an interstitial, then
 * ExitActivity.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appnext.ads.interstitial.Interstitial;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.ExitActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.RateAppHelper;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home.FollowingFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.storage.ApiResponseDbHelper;

public class MainMenuActivity extends AppCompatActivity implements InterstitialLoader.AdLoadListener,FollowingFragment.BackPressListener{

    /**
     * Set to the latest created activity in onCreate.
     */
    public static MainMenuActivity instance;
    public static String fcmToken;
    public static ApiResponseDbHelper dbHelper;
    public static String videoId;
    /**
     * Kept in a field so repeated resumes find an update dialog already showing and return without
     * stacking another.
     */
    AlertDialog dialog;
    long lastBackPressTime;
    /**
     * Set by exitApp before an ad shows, so onAdsDismissed knows where to go once the ad closes.
     */
    Intent exitIntent;
    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    Interstitial appnextInterstitial = null;
    private MainMenuFragment mainMenuFragment;

    /**
     * Adds rather than replaces, so calling it with a fragment already in the container would
     * stack a second one.
     */
    private void initScreen() {
        mainMenuFragment = MainMenuFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mainMenuFragment).commit();
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    /**
     * The target package comes from preferences, defaulting to this app's own package. If no app
     * handles market: links, the web store page opens instead; any other failure is ignored.
     */
    private void openPlayStore() {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + PrefUtils.getString(getApplicationContext(),
                            "packageName", getPackageName())));

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + PrefUtils.getString(getApplicationContext(),
                            "packageName", getPackageName()))));
        } catch (Exception e) {
        }
    }

    public void exitApp() {
        exitIntent = new Intent(getApplicationContext(), ExitActivity.class);
        showInterstitialAndExit();
    }

    /**
     * A stored "appVersion" of 0, the default, turns the check off. With a value such as 12 and an
     * installed versionCode of 10, the dialog shows; with 12 installed, nothing happens. The
     * installed version name is saved only when a check runs.
     */
    public void checkForUpdate() {
        int appVersionCode = 0;

        appVersionCode = PrefUtils.getInt(getApplicationContext(), "appVersion", 0);
        final boolean isForceUpdate = PrefUtils.getBoolean(getApplicationContext(), "updateRequired", false);

        if (appVersionCode > 0) {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi;

            try {
                pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                PrefUtils.putString(getApplicationContext(), "appVersionName", pi.versionName);
                if (pi.versionCode < appVersionCode) {

                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    LayoutInflater inflater = this.getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.rateus_dialog, null);
                    alertDialogBuilder.setView(convertView);
                    dialog = alertDialogBuilder.create();

                    TextView textView = convertView.findViewById(R.id.txtmsg);
                    TextView updateButton = convertView.findViewById(R.id.btnsave);
                    TextView laterButton = convertView.findViewById(R.id.btncancel);
                    TextView cancelButton = convertView.findViewById(R.id.btndiscard);

                    textView.setText(R.string.dia_update_message);
                    updateButton.setText(R.string.rta_dialog_updatenow);
                    laterButton.setText(R.string.rta_dialog_ok);
                    cancelButton.setText(R.string.rta_dialog_cancel);
                    // A forced update hides both ways out, leaving only the update button.
                    if (isForceUpdate) {
                        laterButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    }

                    final FrameLayout adFrame = convertView.findViewById(R.id.ad_frame);
                    // The native ad needs ads enabled and an "adsLevel" above 0, which defaults to
                    // 1. A Facebook native id is preferred; otherwise the AdMob id is used,
                    // falling back to the app's resource.
                    if (AppUtils.shouldShowAds(this) && PrefUtils.getInt(this, "adsLevel", 1) > 0) {
                        if (!PrefUtils.getString(this, "fbnative", "").equalsIgnoreCase("")) {
                            new InterstitialLoader().loadNativeAd(this, adFrame, PrefUtils.getString(this, "fbnative", getResources().getString(R.string.fb_native)), 1);
                        } else {
                            new InterstitialLoader().loadNativeAd(this, adFrame, PrefUtils.getString(this, "native", getResources().getString(R.string.native_ad)), 0);
                        }
                    }

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Despite being the "later" choice, this button also opens the store after
                    // closing the dialog.
                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            openPlayStore();
                        }
                    });

                    updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // a forced update keeps the dialog open
                            if (!isForceUpdate)
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            openPlayStore();
                        }
                    });

                    // Back and outside taps cannot close it, so the buttons are the only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the first ready ad in the order AdMob, Facebook (loaded and not invalidated), Appnext.
     * When an ad shows, leaving waits for onAdsDismissed; with none ready, ExitActivity starts at
     * once and this activity finishes.
     */
    public void showInterstitialAndExit() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            facebookInterstitial.show();
        } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
            appnextInterstitial.showAd();
        } else {
            startActivity(exitIntent);
            finish();
        }
    }

    /**
     * Completes the exit deferred by showInterstitialAndExit, relying on exitIntent set by
     * exitApp.
     */
    @Override
    public void onAdsDismissed() {
        startActivity(exitIntent);
        finish();
    }

    @Override
    public void onAdsFailedToLoad(int error) {

    }

    /**
     * The loader reports whichever network's ad loaded through one of three overloads, each
     * storing its own field for showInterstitialAndExit to check.
     */
    @Override
    public void onAdsLoaded(Interstitial appnextInterstitial) {
        this.appnextInterstitial = appnextInterstitial;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd facebookInterstitial) {
        this.facebookInterstitial = facebookInterstitial;
    }

    @Override
    public void onAdsLoaded(InterstitialAd adMobInterstitial) {
        this.adMobInterstitial = adMobInterstitial;
    }

    /**
     * If the fragment handles back, nothing else happens. With an empty back stack, a press within
     * 2000 ms of the last exits. For example, a press at 10000 ms stores that time, one at 11500
     * exits, and one at 12500 shows the toast again and resets the time. Exceptions, including a
     * null fragment, are swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mainMenuFragment.onBackPressed()) {
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    exitApp();
                } else {
                    Toast.makeText(getBaseContext(), "Tap Again To Exit", Toast.LENGTH_SHORT).show();
                    this.lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before setContentView, which is why it runs here even after the window flags.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Drawing the system bar background is needed for the status bar color to take effect.
        window.setStatusBarColor(ContextCompat.getColor(MainMenuActivity.this, R.color.black));

        setContentView(R.layout.activity_main_menu);
        dbHelper = new ApiResponseDbHelper(this);

        instance = this;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Stored statically for other screens that size views to the display.
        AppConstants.screenHeight = displaymetrics.heightPixels;
        AppConstants.screenWidth = displaymetrics.widthPixels;

        AppConstants.userId = PrefUtils.getString(getApplicationContext(), AppConstants.USER_ID_KEY, "");
        AppConstants.userName = PrefUtils.getString(getApplicationContext(), AppConstants.KEY_USER_NAME, "");
        AppConstants.userPic = PrefUtils.getString(getApplicationContext(), AppConstants.KEY_PROFILE_PIC, "");

        // Extras without "video_id" still set videoId, to null.
        if(getIntent().getExtras()!=null)
        {
            videoId = getIntent().getStringExtra("video_id");
        }

        // The stored device token replaces an empty or "null" live token; if none is stored, the
        // literal "null" is kept.
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        if (fcmToken == null || fcmToken.equals("") || fcmToken.equals("null")) {
            fcmToken = PrefUtils.getString(getApplicationContext(), AppConstants.DEVICE_TOKEN, "null");
        }

        // On recreation the framework restores the fragment itself, so the first fragment is
        // reused to avoid adding a duplicate. If that lookup fails, a new one is added.
        if (savedInstanceState != null) {
            try {
                mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().getFragments().get(0);
            } catch (Exception e) {
                initScreen();
            }
        } else
            initScreen();

        InterstitialLoader interstitialLoader = new InterstitialLoader();
        // Only AdMob (index 0) is preloaded here; the loaded ad reaches the activity through
        // onAdsLoaded.
        if (AppUtils.shouldShowAds(this))
            interstitialLoader.loadInterstitial(this, PrefUtils.getString(this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the update dialog returns after the user comes back from the
        // store.
        checkForUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The launch is recorded before the check, so the current launch counts toward showing the
        // rate dialog.
        RateAppHelper.recordLaunch(this);
        RateAppHelper.showRateDialogIfNeeded(this);
    }

}
