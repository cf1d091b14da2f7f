package com.Renrivo.android.bluetooth.events;

/**
 * Receives the outcome of a pair or unpair request.
 */
public interface PairCallback<T> {
    /**
     * Called with the outcome of the request, of type T.
     */
    void callback(T value);
}
