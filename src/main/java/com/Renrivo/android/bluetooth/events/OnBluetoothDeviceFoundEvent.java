package com.Renrivo.android.bluetooth.events;

import com.Renrivo.android.bluetooth.models.Device;

/**
 * Posted on the bus once for each bonded or discovered device.
 */
public class OnBluetoothDeviceFoundEvent {
    /**
     * Set once in the constructor; every subscriber sees the same device.
     */
    private final Device m_device;

    public OnBluetoothDeviceFoundEvent(Device _device) {
        this.m_device = _device;
    }

    public Device getDevice() {
        return m_device;
    }
}
