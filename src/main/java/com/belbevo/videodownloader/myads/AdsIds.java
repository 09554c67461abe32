/*
 * Holds the advertising configuration as plain mutable fields: AdMob ids, Facebook ids including
 * two extra interstitial slots, and three on/off flags. Utils.getAdIds creates one with the
 * package-private constructor and fills it through the setters from stored JSON. Any field it does
 * not reach stays null, and any flag it does not reach stays false.
 */
package com.belbevo.videodownloader.myads;

public class AdsIds {

    /**
     * The unprefixed ids come from the AdMob JSON and the fb_ ones from the Facebook JSON, where
     * both use the same keys such as app_id.
     */
    private String app_id, banner_id, interstitial_id, native_id, fb_app_id, fb_banner_id, fb_interstitial_id, fb_native_id, fb_native_banner_id, fb_rectangle_banner_id, fb_interstitial_id1, fb_interstitial_id2;
    /**
     * splash_ads and admob_status come from the AdMob JSON and facebook_status from the Facebook
     * JSON's status key; all are false when not set.
     */
    private boolean splash_ads, admob_status, facebook_status;

    /**
     * Package-private, so only code in myads, such as Utils, can create an empty instance.
     */
    AdsIds() {
    }

    /**
     * Sets only the four AdMob ids; the Facebook ids stay null and all flags false.
     */
    public AdsIds(String app_id, String banner_id, String interstitial_id, String native_id) {
        this.app_id = app_id;
        this.banner_id = banner_id;
        this.interstitial_id = interstitial_id;
        this.native_id = native_id;
    }

    /**
     * Read from the Facebook JSON key interstitial_id1, kept apart from fb_interstitial_id.
     */
    public String getFb_interstitial_id1() {
        return fb_interstitial_id1;
    }

    public void setFb_interstitial_id1(String fb_interstitial_id1) {
        this.fb_interstitial_id1 = fb_interstitial_id1;
    }

    public String getFb_interstitial_id2() {
        return fb_interstitial_id2;
    }

    public void setFb_interstitial_id2(String fb_interstitial_id2) {
        this.fb_interstitial_id2 = fb_interstitial_id2;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public void setInterstitial_id(String interstitial_id) {
        this.interstitial_id = interstitial_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getFb_app_id() {
        return fb_app_id;
    }

    public void setFb_app_id(String fb_app_id) {
        this.fb_app_id = fb_app_id;
    }

    public String getFb_banner_id() {
        return fb_banner_id;
    }

    public void setFb_banner_id(String fb_banner_id) {
        this.fb_banner_id = fb_banner_id;
    }

    public String getFb_interstitial_id() {
        return fb_interstitial_id;
    }

    public void setFb_interstitial_id(String fb_interstitial_id) {
        this.fb_interstitial_id = fb_interstitial_id;
    }

    public String getFb_native_id() {
        return fb_native_id;
    }

    public void setFb_native_id(String fb_native_id) {
        this.fb_native_id = fb_native_id;
    }

    public boolean isSplash_ads() {
        return splash_ads;
    }

    public void setSplash_ads(boolean splash_ads) {
        this.splash_ads = splash_ads;
    }

    public boolean isAdmob_status() {
        return admob_status;
    }

    public void setAdmob_status(boolean admob_status) {
        this.admob_status = admob_status;
    }

    public boolean isFacebook_status() {
        return facebook_status;
    }

    public void setFacebook_status(boolean facebook_status) {
        this.facebook_status = facebook_status;
    }

    public String getFb_native_banner_id() {
        return fb_native_banner_id;
    }

    public void setFb_native_banner_id(String fb_native_banner_id) {
        this.fb_native_banner_id = fb_native_banner_id;
    }

    public String getFb_rectangle_banner_id() {
        return fb_rectangle_banner_id;
    }

    public void setFb_rectangle_banner_id(String fb_rectangle_banner_id) {
        this.fb_rectangle_banner_id = fb_rectangle_banner_id;
    }
}
