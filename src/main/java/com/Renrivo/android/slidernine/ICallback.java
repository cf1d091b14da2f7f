package com.Renrivo.android.slidernine;

/**
 * The answer of a request, e.g. whether a permission was granted.
 */
public interface ICallback {
    /**
     * Only yes or no comes back; no reason is given.
     */
    void callback(boolean success);
}
