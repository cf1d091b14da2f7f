/*
 * Lazily created singleton that sends scanning, connecting, pairing and writing to one
 * BluetoothConnector and keeps it in step with BeaconHandler and the event bus. m_isActive is the
 * shared state. startScan sets it, registers on the bus and starts the connector 500 ms later.
 * stopScan, called directly or through an OnBluetoothErrorEvent, clears it, unregisters,
 * disconnects and stops every scan.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;

import com.Renrivo.android.bluetooth.BluetoothConnector;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.bluetooth.events.PairCallback;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

public class BluetoothManager {

    /**
     * Passed to startActivityForResult by enableBluetooth so that the activity's onActivityResult
     * can recognise the reply.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 16;

    private BluetoothConnector m_blConnector;

    private static BluetoothManager INSTANCE;

    private boolean m_isActive;

    /**
     * The single connector is created with the instance, so every caller shares one connection and
     * scan state.
     */
    public static BluetoothManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothManager();
        }
        return INSTANCE;
    }

    private BluetoothManager() {
        this.m_isActive = false;
        this.m_blConnector = new BluetoothConnector();
    }

    public void startScan() {
        // registered on the bus while active, so that an error event stops the scan
        if (!m_isActive) {
            // The m_isActive check stops a repeated startScan from registering this object again
            // while it is already registered.
            EventBus.getInstance().register(this);
        }
        m_isActive = true;
        BeaconHandler.getInstance().stop();
        // start the connector scan shortly after the beacon handler has stopped
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // a stopScan in the meantime cancels the start
                if (m_isActive) {
                    m_blConnector.startScan(SlitteApp.getAppContext());
                }

            }

        }, 500);
    }

    public void disconnectFromDevice() {
        m_blConnector.disconnectFromDevice();
    }

    public void stopScan() {
        Logger.enter();
        // Unregisters only when active, mirroring startScan, so a second stopScan does not
        // unregister an object that is no longer registered.
        if (m_isActive) {
            EventBus.getInstance().unregister(this);
        }
        m_isActive = false;
        // Disconnecting and stopping both scans happen even when inactive, so stopScan also works
        // as a full reset.
        m_blConnector.disconnectFromDevice();
        m_blConnector.stopScan(SlitteApp.getAppContext());
        BeaconHandler.getInstance().stop();

    }

    public void connect(String _macAddress, String _uuid, String _heartbeat) {
        m_blConnector.connectToDevice(_macAddress, _uuid, _heartbeat);
    }

    public void pair(String _macAddress, final Callback<Integer> callback) {
        // The adapter forwards the connector's Integer result unchanged, so callback must not be
        // null by the time the connector answers.
        m_blConnector.pairDevice(_macAddress, new PairCallback<Integer>() {

            @Override
            public void callback(Integer value) {
                callback.callback(value);
            }
        });
    }

    public void unpair(String _macAddress, final Callback<Integer> callback) {
        m_blConnector.unpairDevice(_macAddress, new PairCallback<Integer>() {

            @Override
            public void callback(Integer value) {
                callback.callback(value);
            }
        });
    }

    public void write(String _params) {
        m_blConnector.writeToDevice(_params);
    }

    /**
     * Called only while registered, between startScan and stopScan; stopScan clears m_isActive, so
     * a delayed connector start that is still pending is skipped.
     */
    @Subscribe
    public void onBluetootErrorEvent(OnBluetoothErrorEvent _event) {
        stopScan();
    }

    public boolean isActive() {
        return m_isActive;
    }

    public boolean isBluetoothEnabled() {
        // Stays false when the device has no adapter, since getDefaultAdapter then returns null.
        boolean retval = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            retval = mBluetoothAdapter.isEnabled();
        }
        return retval;
    }

    public void enableBluetooth(Activity _activity) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Does nothing without an adapter; the result arrives in the activity with request code
        // REQUEST_ENABLE_BLUETOOTH.
        if (mBluetoothAdapter != null) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            _activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        }
    }
}
