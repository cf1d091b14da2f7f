package com.Renrivo.android.chayns.api.models;

import java.io.Serializable;

/**
 * How a tapp is displayed (Serializable so that a Tab can parcel it).
 */
public class LayoutOptions implements Serializable {

    private ViewModes viewMode;

    public ViewModes getViewMode() {
        return viewMode;
    }

    /**
     * An EXCLUSIVE tapp opens in its own activity.
     */
    public enum ViewModes {
        NORMAL, EXCLUSIVE
    }
}
