/*
 * Builds and loads Facebook ads SDK ads from ids passed in by the caller. Banner, native banner
 * and native ad all share one listener factory: it shows the given container when the ad loads and
 * hides it when loading fails. Until that callback arrives, the container keeps whatever
 * visibility the layout gave it. Only the banner view is added to its container here; for the two
 * native ads, the container's visibility is the only view change. The interstitial shows itself as
 * soon as it loads, and the caller's intent starts only when the ad is dismissed or fails.
 */
package com.belbevo.videodownloader.Ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

/**
 * Loads the Facebook ads with the ids saved in preferences. A container is shown once its ad
 * loads and hidden when the load fails.
 */
public class MyAdsManager {

    /**
     * The banner is added before loadAd, so the container already holds it when onAdLoaded makes
     * the container visible; BANNER_HEIGHT_50 fixes its height at 50 dp.
     */
    public static void Load_FB_Banner(Context context, ViewGroup container, String bannerId) {
        AdView adView = new AdView(context, bannerId, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.setAdListener(containerListener(container));
        adView.loadAd();
    }

    /**
     * Only the container's visibility follows this load: nothing is added to the container in this
     * method.
     */
    public static void Load_FB_Native_Banner(Context context, String nativeBannerId, ViewGroup container) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, nativeBannerId);
        nativeBannerAd.setAdListener(containerListener(container));
        nativeBannerAd.loadAd();
    }

    public static void Load_Native(Context context, String nativeId, NativeAdLayout container) {
        NativeAd nativeAd = new NativeAd(context, nativeId);
        nativeAd.setAdListener(containerListener(container));
        nativeAd.loadAd();
    }

    /**
     * Shows an interstitial, then starts the intent once it is closed. When no ad loads, the intent
     * starts at once.
     */
    public static void CreateInterstitial(Context context, Intent intent, String interstitialId) {
        InterstitialAd interstitialAd = new InterstitialAd(context, interstitialId);
        // The intent starts only from the dismissed and error callbacks, so the caller's
        // navigation waits on the ad. Each of those paths starts the intent once and then destroys
        // the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                context.startActivity(intent);
                ad.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("MyAdsManager", "Interstitial: " + adError.getErrorMessage());
                context.startActivity(intent);
                ad.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing from inside onAdLoaded is what makes the ad appear without any further
                // call from the caller.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Each call makes a fresh listener bound to one container; GONE rather than INVISIBLE means a
     * failed slot also gives up its space in the layout.
     */
    private static AdListener containerListener(ViewGroup container) {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("MyAdsManager", "Ad: " + adError.getErrorMessage());
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }
        };
    }
}
