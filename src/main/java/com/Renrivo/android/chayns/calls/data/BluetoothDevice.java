package com.Renrivo.android.chayns.calls.data;

import java.util.ArrayList;

/**
 * A Bluetooth device as the page calls see it.
 */
public interface BluetoothDevice {

    String getName();

    /**
     * The hardware address as text.
     */
    String getMacAddress();

    ArrayList<String> getUUIDS();

    int getType();

    boolean isPaired();
}
