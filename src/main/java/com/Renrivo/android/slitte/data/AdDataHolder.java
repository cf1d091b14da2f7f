/*
 * Caches the most recent ad response in memory and in preferences under PREF_SAVED_ADS. The lazily
 * created singleton restores the saved JSON in its constructor, and saveResponse replaces both the
 * fields and the stored copy. clearINSTANCE drops the instance so the next getINSTANCE reloads
 * from preferences.
 */
package com.Renrivo.android.slitte.data;

import com.Renrivo.android.chayns.api.models.Ad;
import com.Renrivo.android.chayns.api.models.AdToTapp;
import com.Renrivo.android.chayns.api.models.Ads;
import com.Renrivo.android.chayns.api.models.response.AdResponse;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AdDataHolder {

    private static AdDataHolder INSTANCE = null;

    private int timestamp;
    private ArrayList<Ad> ads;
    private Ad startAd;
    private ArrayList<AdToTapp> tapps;

    private AdDataHolder() {
        // load the previously saved ads
        String strAds = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_ADS", null);

        if (strAds != null) {
            fillData(new Gson().fromJson(strAds, AdResponse.class));
        }
    }

    public static AdDataHolder getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AdDataHolder();
        }

        return INSTANCE;
    }

    public void clearINSTANCE() {
        INSTANCE = null;
    }

    /**
     * A null response or null data leaves the previous values in place, and getData() is cast to
     * Ads to read the ad and tapp lists.
     */
    private void fillData(AdResponse adResponse) {
        if (adResponse != null && adResponse.getData() != null) {
            startAd = adResponse.getData().getStartAd();
            ads = ((Ads) adResponse.getData()).getAds();
            tapps = ((Ads) adResponse.getData()).getTapps();
            timestamp = adResponse.getTimestamp();
        }
    }

    public void saveResponse(AdResponse adResponse) {
        fillData(adResponse);
        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_ADS", new Gson().toJson(adResponse));
    }

    public int getTimestamp() {
        return timestamp;
    }

    public Ad getStartAd() {
        // Only an interstitial start ad is returned, and any other type yields null.
        if (startAd != null && startAd.getType() == Ad.TYPE.INTERSTITIAL) {
            return startAd;
        } else {
            return null;
        }
    }

    /**
     * Finds the first tapp mapping for tappId, then the ad whose id equals that mapping's ad id.
     * For example, a mapping of tapp 5 to ad 9 makes getTappAd(5) return ad 9 and getTappAd(6)
     * return null. A mapping with no matching ad falls through to later mappings.
     */
    public Ad getTappAd(int tappId) {
        if (ads != null && ads.size() > 0 && tapps != null && tapps.size() > 0) {

            for (int i = 0; i < tapps.size(); i++) {
                if (tapps.get(i) != null && tapps.get(i).getTappId() == tappId) {

                    for (int y = 0; y < ads.size(); y++) {
                        if (ads.get(y) != null && ads.get(y).getId() == tapps.get(i).getAdId()) {
                            return ads.get(y);
                        }
                    }
                }
            }
        }
        return null;
    }
}
