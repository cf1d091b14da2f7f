/*
 * Declares the UI controls an implementation must provide, mostly as show/hide or
 * register/unregister pairs for the caption button, interaction indicator, floating action button
 * and back-button handling, plus the wait cursor, keep-screen-on and orientation settings.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.UpdateFloatingActionButtonCall;
import com.Renrivo.android.chayns.calls.data.Callback;

public interface UIFactory {
    void showCaptionButton(String image, Callback<Void> callback);

    void hideCaptionButton();

    void toggleTitleImage(boolean show);

    void enablePTR(boolean enable);

    void showInteractionIndicator(int ttl, int visibility, boolean rtl, String title, String tag, Callback<Void> callback);

    void hideInteractionIndicator();

    /**
     * The icon is passed as an int while the colors and badge are Strings; progress and position
     * use types nested in UpdateFloatingActionButtonCall.
     */
    void showFABButton(String title, int icon, String color, String textColor, String badge, UpdateFloatingActionButtonCall.Progress progress, UpdateFloatingActionButtonCall.FAB_POSITION position, int visibility, Callback<Void> callback);

    void hideFABButton();

    void registerBackButtonClick(Callback<Void> callback);

    void unregisterBackButtonClick();

    void showWaitcursor(boolean show);

    /**
     * saveScreenOrientation and getSavedScreenOrientation form a store-and-read pair kept apart
     * from getScreenOrientation and setScreenOrientation, and all four use int values.
     */
    void saveScreenOrientation(int orientation);

    int getScreenOrientation();

    int getSavedScreenOrientation();

    void setScreenOrientation(int orientation);

    void setKeepScreenOn(boolean enable);

    void onBackButtonPressed();

}
