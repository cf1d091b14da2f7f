package com.Renrivo.android.slitte.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

/**
 * Beacon scanning over Bluetooth LE; BluetoothManager stops it while it uses Bluetooth itself.
 */
public class BeaconHandler {

    private static BeaconHandler INSTANCE;

    // the callback of the running beacon scan, null while none runs
    private ScanCallback m_scanCallback;

    public static BeaconHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BeaconHandler();
        }
        return INSTANCE;
    }

    public void stop() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no scan running or no adapter there is nothing to stop. The callback is cleared
        // anyway, so further calls do nothing.
        if (m_scanCallback != null && adapter != null) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            // Null while Bluetooth is off.
            if (scanner != null) {
                scanner.stopScan(m_scanCallback);
            }
        }
        m_scanCallback = null;
    }
}
