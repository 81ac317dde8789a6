/* Stand-in for the Appnext SDK (ads are not served here): nothing ever loads. */
package com.appnext.banners;

import android.content.Context;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;

public class BannerView extends View {
    private final Interstitial loader;

    public BannerView(Context context, String placementId) {
        super(context);
        loader = new Interstitial(context, placementId);
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        loader.setOnAdLoadedCallback(onAdLoaded);
    }

    /**
     * Never shows an ad or calls back.
     */
    public void loadAd() {
        loader.loadAd();
    }
}
