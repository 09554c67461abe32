// Stand-in for the Facebook Audience Network SDK, which no registry here serves and whose ad
// service cannot be reached: every load fails as "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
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
