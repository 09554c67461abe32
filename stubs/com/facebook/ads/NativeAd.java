// Stand-in for the Facebook Audience Network SDK, which no registry here serves and whose ad
// service cannot be reached: every load fails as "no fill".
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
