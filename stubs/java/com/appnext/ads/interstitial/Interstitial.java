/* Stand-in for the Appnext SDK (ads are not served here): nothing ever loads. */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId) {
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
    }

    /** Reports no ads to the error callback, later on the main thread. */
    public void loadAd() {
        // Always reports "No Ads" and never loads, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onAdError != null) onAdError.adError("No Ads");
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
