// Stand-in for the Facebook Audience Network SDK, which no registry here serves and whose ad
// service cannot be reached: every load fails as "no fill".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
