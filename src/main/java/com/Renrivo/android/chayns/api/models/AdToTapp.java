package com.Renrivo.android.chayns.api.models;

/**
 * Maps a tapp to the ad shown in it.
 */
public class AdToTapp {

    /**
     * No setters; unless filled by reflection both ids read 0.
     */
    private int tappId;
    private int adId;

    public int getTappId() {
        return tappId;
    }

    public int getAdId() {
        return adId;
    }
}
