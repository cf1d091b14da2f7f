package com.Renrivo.android.interfaces;

/**
 * Told when a push-setting checkbox at the given index changes to the given state.
 */
public interface IPushPreferenceChange {
    void callback(int index, boolean active);
}
