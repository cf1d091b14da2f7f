package com.Renrivo.android.chayns.calls.data;

/**
 * Receives the result of an operation that a page or the app asked for.
 *
 * @param <T> type of the result
 */
public interface Callback<T> {

    /**
     * value is null where the result type is Void.
     */
    void callback(T value);
}
