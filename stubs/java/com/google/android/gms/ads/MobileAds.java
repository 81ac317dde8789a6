/* Stand-in for the Google Mobile Ads SDK (ads are not served here): nothing ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real SDK starts up.
     */
    public static void initialize(Context context, String appId) {
    }
}
