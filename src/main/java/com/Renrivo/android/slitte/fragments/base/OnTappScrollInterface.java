package com.Renrivo.android.slitte.fragments.base;

/**
 * Told when a tapp's page scrolls, so the action bar can follow.
 */
public interface OnTappScrollInterface {

    /**
     * Called on each scroll with the change and the resulting position.
     */
    void onTappScroll(int scrollDelta, int currentScrollPosition);

    void showActionBar();

    float getScrollY();
}
