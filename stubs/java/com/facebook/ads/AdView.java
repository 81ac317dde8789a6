/* Stand-in for Facebook Audience Network (ads are not served here): nothing ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final InterstitialAd loader;

    public AdView(Context context, String placementId) {
        super(context);
        loader = new InterstitialAd(context, placementId);
    }

    public void loadAd(InterstitialAd.LoadConfig config) {
        loader.loadAd(config);
    }

    public InterstitialAd.LoadConfigBuilder buildLoadAdConfig() {
        return loader.buildLoadAdConfig();
    }
}
