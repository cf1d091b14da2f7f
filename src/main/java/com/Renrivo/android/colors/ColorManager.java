/*
 * Gives the theme colours through one lazily created instance. Each getter looks up its cm_*
 * colour resource through the application context on every call. Nothing is cached, so a later
 * call always returns what the resources hold at that moment.
 */
package com.Renrivo.android.colors;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;

/**
 * The theme colours (ARGB), read from the colour resources cm_*.
 */
public class ColorManager {

    /**
     * Made on the first getINSTANCE call. The object holds no state, so any instance returns the
     * same colours.
     */
    private static ColorManager INSTANCE;

    public static ColorManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ColorManager();
        }
        return INSTANCE;
    }

    /**
     * Private, so getINSTANCE is the only way to get an instance.
     */
    private ColorManager() {
    }

    /**
     * SlitteApp.getAppContext must be ready before any getter runs. A resId that names no colour
     * resource makes Resources throw NotFoundException.
     */
    private int getColor(int resId) {
        return SlitteApp.getAppContext().getResources().getColor(resId);
    }

    public int getToolbar() {
        return getColor(R.color.cm_toolbar);
    }

    public int getTappBackground() {
        return getColor(R.color.cm_tapp_background);
    }

    public int getChaynsIDTappBackground() {
        return getColor(R.color.cm_chayns_id_tapp_background);
    }

    public int getChaynsIDText() {
        return getColor(R.color.cm_chayns_id_text);
    }

    public int getChaynsIDHighlighted() {
        return getColor(R.color.cm_chayns_id_highlighted);
    }

    public int getChaynsIDIcon() {
        return getColor(R.color.cm_chayns_id_icon);
    }

    public int getPullToRefresh() {
        return getColor(R.color.cm_pull_to_refresh);
    }

    public int getDialogBackground() {
        return getColor(R.color.cm_dialog_background);
    }

    public int getTitle() {
        return getColor(R.color.cm_title);
    }

    public int getBodyText() {
        return getColor(R.color.cm_body_text);
    }

    public int getDialogButtonBackgroundActive() {
        return getColor(R.color.cm_dialog_button_background_active);
    }

    public int getDialogButtonBackgroundInActive() {
        return getColor(R.color.cm_dialog_button_background_inactive);
    }

    public int getDialogButtonIcon() {
        return getColor(R.color.cm_dialog_button_icon);
    }

    public int getDialogButtonText() {
        return getColor(R.color.cm_dialog_button_text);
    }
}
