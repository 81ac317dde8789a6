/* Stand-in for Facebook Audience Network (ads are not served here): nothing ever loads. */
package com.facebook.ads;

public interface Ad {
}
