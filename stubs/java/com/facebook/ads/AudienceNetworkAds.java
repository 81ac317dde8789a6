/* Stand-in for Facebook Audience Network (ads are not served here): nothing ever loads. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the real SDK starts up.
     */
    public static void initialize(Context context) {
    }
}
