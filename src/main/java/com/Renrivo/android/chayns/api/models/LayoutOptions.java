/*
 * Carries only the view mode; a missing mode, or one Gson cannot match to NORMAL or EXCLUSIVE,
 * leaves viewMode null.
 */
package com.Renrivo.android.chayns.api.models;

/**
 * How a tapp is displayed.
 */
public class LayoutOptions {

    private ViewModes viewMode;

    public ViewModes getViewMode() {
        return viewMode;
    }

    public enum ViewModes {
        NORMAL, EXCLUSIVE
    }
}
