/*
 * Wraps three ad SDKs behind one network number: 0 picks AdMob, 1 picks Facebook, and any other
 * value picks Appnext. loadInterstitial starts a load and reports through AdLoadListener, whose
 * overloaded onAdsLoaded receives the SDK's own ad object for the caller to show. loadNativeAd and
 * loadBanner both go through loadInto and build the same banner view. A loaded view replaces
 * whatever the container held, and a failed banner load is not reported and leaves the container
 * as it was.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerView;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads ads from one network, chosen by number: 0 AdMob, 1 Facebook, 2 Appnext. Interstitials are
 * handed to the listener once loaded; banners and native ads are put into their frame once loaded
 * and leave it empty otherwise.
 */
public class InterstitialLoader {

    /**
     * Only the onAdsLoaded overload that matches the chosen network is called. onAdsDismissed
     * follows the user closing a shown ad, and onAdsFailedToLoad receives the SDK's error code.
     */
    public interface AdLoadListener {
        void onAdsLoaded(InterstitialAd ad);

        void onAdsLoaded(com.facebook.ads.InterstitialAd ad);

        void onAdsLoaded(Interstitial ad);

        void onAdsDismissed();

        void onAdsFailedToLoad(int errorCode);
    }

    /**
     * Nothing is shown here; the caller shows the ad it receives through onAdsLoaded.
     */
    public void loadInterstitial(Activity activity, String adId, int network, final AdLoadListener listener) {
        if (network == 0) {
            final InterstitialAd ad = new InterstitialAd(activity);
            ad.setAdUnitId(adId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onAdsLoaded(ad);
                }

                @Override
                public void onAdClosed() {
                    listener.onAdsDismissed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    listener.onAdsFailedToLoad(error.getCode());
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        } else if (network == 1) {
            final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, adId);
            // Facebook takes its listener through the load config rather than through a setter.
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    listener.onAdsLoaded(ad);
                }

                @Override
                public void onInterstitialDismissed(Ad dismissed) {
                    listener.onAdsDismissed();
                }

                @Override
                public void onError(Ad failed, AdError error) {
                    listener.onAdsFailedToLoad(error.getErrorCode());
                }
            }).build());
        } else {
            // Every network number other than 0 and 1 ends up here.
            final Interstitial ad = new Interstitial(activity, adId);
            ad.setOnAdLoadedCallback(bannerId -> listener.onAdsLoaded(ad));
            ad.setOnAdClosedCallback(listener::onAdsDismissed);
            // Appnext failures always report 0.
            ad.setOnAdErrorCallback(error -> listener.onAdsFailedToLoad(0));
            ad.loadAd();
        }
    }

    public void loadNativeAd(Activity activity, FrameLayout frame, String adId, int network) {
        loadInto(activity, frame, adId, network);
    }

    public void loadBanner(Activity activity, RelativeLayout container, String adId, int network) {
        loadInto(activity, container, adId, network);
    }

    /**
     * Both public loaders share this method, so native slots and banner slots get the same kind of
     * banner view.
     */
    private void loadInto(Activity activity, final ViewGroup container, String adId, int network) {
        if (network == 0) {
            final AdView view = new AdView(activity);
            view.setAdUnitId(adId);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The view is added only after a successful load; no failure listener is set,
                    // so a failed load changes nothing.
                    show(container, view);
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        } else if (network == 1) {
            final com.facebook.ads.AdView view = new com.facebook.ads.AdView(activity, adId);
            view.loadAd(view.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    show(container, view);
                }
            }).build());
        } else {
            final BannerView view = new BannerView(activity, adId);
            view.setOnAdLoadedCallback(bannerId -> show(container, view));
            view.loadAd();
        }
    }

    private static void show(ViewGroup container, View ad) {
        // Removes earlier children so that a reload shows one ad instead of a stack of them.
        container.removeAllViews();
        container.addView(ad);
    }
}
