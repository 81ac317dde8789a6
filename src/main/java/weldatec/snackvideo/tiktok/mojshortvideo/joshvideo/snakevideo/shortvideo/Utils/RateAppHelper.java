/*
 * Decides when to ask the user to rate the app and shows that dialog. recordLaunch counts launches
 * and keeps the first install time in the "RateThisApp" preferences, then copies those values into
 * static fields. shouldShowRateDialog reads only those fields. So recordLaunch has to run before
 * showRateDialogIfNeeded, or the defaults below are used. The dialog can show a native ad. Its two
 * decline buttons reset the count, and the rate button opens the store page and opts out.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Date;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

public class RateAppHelper {
    /**
     * Before recordLaunch runs, this holds the time the class was loaded, not the stored install
     * time.
     */
    private static Date installDate = new Date();
    private static int launchTimes = 0;
    private static boolean optedOut = false;
    public static UnifiedNativeAd nativeAd;
    /**
     * Kept so that a call made while the dialog is already showing returns without opening a
     * second one.
     */
    static AlertDialog rateDialog;

    /**
     * The opt-out flag is not removed. The next recordLaunch restarts the count at 1 and stores
     * that launch as the new install date. The static fields keep their old values until then.
     */
    private static void clearPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("rta_install_date");
        editor.remove("rta_launch_times");
        editor.commit();
    }

    /**
     * Increment launchTimes and store first install date in SharedPreferences
     */
    public static void recordLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The install date is written only when none is stored yet, so it keeps the first launch.
        if (prefs.getLong("rta_install_date", 0) == 0L) {
            editor.putLong("rta_install_date", new Date().getTime());
        }
        long launch_count = prefs.getInt("rta_launch_times", 0);
        launch_count++;
        // Example: a stored count of 14 becomes 15, which reaches the threshold in
        // shouldShowRateDialog.
        editor.putInt("rta_launch_times", (int) launch_count);
        editor.commit();

        // Reading back right after commit returns the values just written, so the statics match
        // the stored state.
        installDate = new Date(prefs.getLong("rta_install_date", 0));
        launchTimes = prefs.getInt("rta_launch_times", 0);
        optedOut = prefs.getBoolean("rta_opt_out", false);

        ensurePrefs(context);
    }

    /**
     * Opens the preferences without changing them.
     */
    private static void ensurePrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    /**
     * Store the opt out flag. If it is true, no dialog will be shown once the next launch is recorded.
     */
    private static void setOptOut(Context context, boolean optOut) {

        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rta_opt_out", optOut);
        editor.commit();
    }

    /**
     * Check if the dialog should be shown.
     */
    private static boolean shouldShowRateDialog() {
        // Opt-out wins over both thresholds below.
        if (optedOut) {
            return false;
        } else {
            // Either 15 recorded launches or 2 days since install is enough. Example: with 3
            // launches and an install 49 hours ago, 49 hours is at least 48, so the dialog is
            // shown.
            if (launchTimes >= 15) {
                return true;
            }
            long threshold = DateUtils.DAY_IN_MILLIS * 2;
            if (new Date().getTime() - installDate.getTime() >= threshold) {
                return true;
            }

            return false;
        }
    }

    /**
     * Show the rate dialog unless one is already showing.
     */
    public static void showRateDialog(final Activity activity) {
        // Showing a dialog on an activity that is finishing would fail, so in that case nothing is
        // shown.
        if (!activity.isFinishing()) {
            try {
                if (rateDialog != null) {
                    if (rateDialog.isShowing()) {
                        return;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                final View rate = activity.getLayoutInflater().inflate(R.layout.rateus_dialog, null);
                builder.setView(rate);
                rateDialog = builder.create();
                TextView txtmsg = rate.findViewById(R.id.txtmsg);
                TextView btnsave = rate.findViewById(R.id.btnsave);
                TextView btncancel = rate.findViewById(R.id.btncancel);
                TextView btndiscard = rate.findViewById(R.id.btndiscard);
                txtmsg.setText(R.string.rta_dialog_message);
                btnsave.setText(R.string.rta_dialog_ok);
                btncancel.setText(R.string.rta_dialog_no);
                btndiscard.setText(R.string.rta_dialog_cancel);
                FrameLayout ad_frame = rate.findViewById(R.id.ad_frame);

                // The ad is loaded only when a network is available and adsLevel is above 0. If
                // adsLevel was never stored, it counts as 1.
                if (AppUtils.isNetworkAvailable(activity) && PrefUtils.getInt(activity, "adsLevel", 1) > 0) {
                    // A stored "fbnative" id selects that ad with type 1. Otherwise the "native"
                    // id is used with type 0. Each falls back to a resource string when nothing is
                    // stored.
                    if (!PrefUtils.getString(activity, "fbnative", "").equalsIgnoreCase("")) {
                        new InterstitialLoader().loadNativeAd(activity, ad_frame, PrefUtils.getString(activity, "fbnative", activity.getResources().getString(R.string.fb_native)), 1);
                    } else
                        new InterstitialLoader().loadNativeAd(activity, ad_frame, PrefUtils.getString(activity, "native", activity.getResources().getString(R.string.native_ad)), 0);
                }
                btndiscard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        try {
                            // The dismiss call is wrapped in its own try, so if it fails,
                            // clearPreferences still runs.
                            rateDialog.dismiss();
                        } catch (Exception ex) {

                        }
                        // Declining restarts counting from the next launch, so the dialog comes
                        // back after 15 more launches or 2 more days.
                        clearPreferences(activity);
                    }
                });

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        try {
                            rateDialog.dismiss();
                        } catch (Exception ex) {

                        }
                        clearPreferences(activity);
                    }
                });

                btnsave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        try {
                            rateDialog.dismiss();
                        } catch (Exception ex) {

                        }

                        String uri = activity.getPackageName();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uri));
                        activity.startActivity(browserIntent);

                        // After opting out, the dialog stops appearing once the next launch is
                        // recorded.
                        setOptOut(activity, true);
                    }
                });
                // The dialog cannot be cancelled, so Back or a tap outside does not close it. Only
                // the three buttons dismiss it.
                rateDialog.setCancelable(false);
                rateDialog.show();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Show RateThisApp dialog if needed. All the conditions will be checked whether it should be shown.
     */
    public static void showRateDialogIfNeeded(Activity context) {
        // This uses the static values from the last recordLaunch and does not read the preferences
        // again.
        if (shouldShowRateDialog()) {
            showRateDialog(context);
        }
    }
}
