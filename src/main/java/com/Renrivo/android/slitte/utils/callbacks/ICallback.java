package com.Renrivo.android.slitte.utils.callbacks;

/**
 * Told when a piece of work has finished.
 */
public interface ICallback {

    /**
     * Called with no arguments, so it only tells that the work finished.
     */
    void callback();
}
