/*
 * Bonds or unbonds one Bluetooth device and reports through an optional PairCallback. run bonds
 * the device given to the constructor on the worker thread. pair and unpair can also be called
 * directly, and then they run on the caller's thread. Failures are posted to the EventBus as
 * DEVICE_NOT_FOUND errors.
 */
package com.Renrivo.android.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.bluetooth.events.PairCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.lang.reflect.Method;

public class BluetoothPairThread extends Thread {
    private final BluetoothDevice mmDevice;
    private PairCallback<Integer> iPairDevice = null;

    public BluetoothPairThread(BluetoothDevice device, PairCallback<Integer> _iPairDevice) {
        this.mmDevice = device;
        this.iPairDevice = _iPairDevice;
    }

    @Override
    public void run() {
        try {
            pair(this.mmDevice);
        } catch (Exception connectException) {
            connectException.printStackTrace();
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.CONNECT_ERROR));
            cancel();
        }
    }

    public void cancel() {
        interrupt();
    }

    public void unpair(BluetoothDevice device) {
        try {
            // removeBond is hidden in the public API, so it is called via reflection
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
            if (this.iPairDevice != null) {
                // Success is reported as 0. If the reflective call fails, no callback is made,
                // only the error event.
                this.iPairDevice.callback(0);
            }
        } catch (Exception e) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.DEVICE_NOT_FOUND));
        }
    }

    /**
     * createBond only starts bonding and its boolean result is not checked, so a callback value of
     * 1 means no exception was thrown, not that the devices are bonded. An exception gives an
     * error event and a callback value of 0.
     */
    public void pair(BluetoothDevice device) {
        try {
            device.createBond();
            if (this.iPairDevice != null) {
                this.iPairDevice.callback(1);
            }
        } catch (Exception e) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.DEVICE_NOT_FOUND));
            if (this.iPairDevice != null) {
                this.iPairDevice.callback(0);
            }
        }
    }

    private boolean isDeviceBonded(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }
}
