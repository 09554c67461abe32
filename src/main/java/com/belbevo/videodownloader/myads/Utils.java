/*
 * Loads the stored ad configuration from the private SharedPreferences file into an AdsIds.
 * getAdIds reads two JSON strings and copies fixed keys from each through the setters. When
 * neither string is stored it returns an empty AdsIds with null ids and false flags.
 */
package com.belbevo.videodownloader.myads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Preference keys under MY_PREFS_NAME for the two JSON strings; whatever writes them must use
     * the same names.
     */
    static final String Admob_Ids = "Admob_Ids";
    static final String Facebook_Ids = "Facebook_Ids";

    public static AdsIds getAdIds(Context context) {
        AdsIds adsIds = new AdsIds();

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String admobijson = prefs.getString(Admob_Ids, null);
        String fbjson = prefs.getString(Facebook_Ids, null);

        // Each JSON string is parsed when it is present; an absent one is skipped.
        if (admobijson != null || fbjson != null) {
            // One try covers both parses, so a failure stops all later steps: if the AdMob JSON
            // lacks native_id, getString throws, the app, banner and interstitial ids stay set,
            // native_id and both AdMob flags stay unset, and the Facebook block is skipped. The
            // partial object is still returned.
            try {
                JSONObject admobjsonObject = admobijson != null ? new JSONObject(admobijson) : null;
                JSONObject fbjsonObject = fbjson != null ? new JSONObject(fbjson) : null;

                if (admobjsonObject != null) {
                    adsIds.setApp_id(admobjsonObject.getString("app_id"));
                    adsIds.setBanner_id(admobjsonObject.getString("banner_id"));
                    adsIds.setInterstitial_id(admobjsonObject.getString("interstitial_id"));
                    adsIds.setNative_id(admobjsonObject.getString("native_id"));
                    adsIds.setSplash_ads(admobjsonObject.getBoolean("splash_ads"));
                    adsIds.setAdmob_status(admobjsonObject.getBoolean("status"));
                }

                if (fbjsonObject != null) {
                    adsIds.setFb_app_id(fbjsonObject.getString("app_id"));
                    adsIds.setFb_banner_id(fbjsonObject.getString("banner_id"));
                    adsIds.setFb_interstitial_id(fbjsonObject.getString("interstitial_id"));
                    adsIds.setFb_interstitial_id1(fbjsonObject.getString("interstitial_id1"));
                    adsIds.setFb_interstitial_id2(fbjsonObject.getString("interstitial_id2"));
                    adsIds.setFb_native_id(fbjsonObject.getString("native_id"));
                    adsIds.setFb_native_banner_id(fbjsonObject.getString("native_banner_id"));
                    adsIds.setFb_rectangle_banner_id(fbjsonObject.getString("rectangle_banner_id"));
                    // getBoolean also accepts the strings true and false, so the status logged
                    // here and stored next may come from either form.
                    Log.e("TAG", "getAdIds: " + fbjsonObject.getBoolean("status"));
                    adsIds.setFacebook_status(fbjsonObject.getBoolean("status"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return adsIds;
    }
}
