/* Stand-in for the Google Mobile Ads SDK (ads are not served here): nothing ever loads. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
