package com.Renrivo.android.bluetooth.events;

import com.Renrivo.android.bluetooth.BluetoothError;

/**
 * Posted on the bus when a Bluetooth operation fails.
 */
public class OnBluetoothErrorEvent {
    /**
     * Set once in the constructor; every subscriber sees the same error.
     */
    private final BluetoothError m_error;

    public OnBluetoothErrorEvent(BluetoothError _error) {
        this.m_error = _error;
    }

    public BluetoothError getError() {
        return m_error;
    }
}
