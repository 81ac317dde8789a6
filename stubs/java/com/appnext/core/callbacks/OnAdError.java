/* Stand-in for the Appnext SDK (ads are not served here): nothing ever loads. */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
