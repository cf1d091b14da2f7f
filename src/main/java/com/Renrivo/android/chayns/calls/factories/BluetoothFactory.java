/*
 * Declares the Bluetooth operations an implementation must supply. Methods that produce a result
 * hand it to a typed Callback, and isBluetoothEnabled is the only one that returns its answer
 * directly.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.data.Callback;

public interface BluetoothFactory {
    void scanForBluetoothDevices(final Callback<Object> callback);

    void stopBluetoothScan();

    void pairBluetoothDevice(final String bluetoothAddress, final Callback<Integer> callback);

    void unpairBluetoothDevice(final String bluetoothAddress, final Callback<Integer> callback);

    /**
     * Takes a service and a characteristic along with the address, while disconnectBluetoothDevice
     * and writeToBluetoothDevice take no address, so an implementation must keep track of the
     * connected device itself.
     */
    void connectBluetoothDevice(final String address, final String service, final String characteristic, final Callback<Object> callback);

    void disconnectBluetoothDevice();

    void enabledBluetooth(final Callback<Boolean> callback);

    void writeToBluetoothDevice(final String data, final Callback<Object> callback);

    boolean isBluetoothEnabled();
}
