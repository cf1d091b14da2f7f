package com.Renrivo.android.chayns.api.models;

import java.util.ArrayList;

/**
 * The ads payload: the start ad, all ads and which tapp shows which ad.
 */
public class Ads {

    private Ad startAd;
    /**
     * The lists have no initializer, so they are null, not empty, when never set.
     */
    private ArrayList<Ad> ads;
    private ArrayList<AdToTapp> tapps;

    public Ad getStartAd() {
        return startAd;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public ArrayList<AdToTapp> getTapps() {
        return tapps;
    }
}
