package com.Renrivo.android.bluetooth;

/**
 * The kinds of Bluetooth failure, carried by OnBluetoothErrorEvent.
 */
public enum BluetoothError {
    BLUETOOTH_NOT_AVAILABLE,
    BLUETOOTH_NOT_ENABLED,
    DEVICE_NOT_FOUND,
    UUID_NULL,
    CONNECTION_ALREADY_ESTABLISHED,
    /**
     * Posted by BluetoothConnectThread when the RFCOMM connect fails.
     */
    CONNECT_ERROR
}
