/*
 * Finds classic Bluetooth devices and hands pairing, unpairing and connection work to helper
 * threads. startScan first reports devices that are already bonded, then registers a receiver and
 * starts discovery. Each device found is stored by MAC address and posted on the shared EventBus
 * as a Device, whose last argument is true for a bonded device and false for a discovered one. The
 * other methods look devices up in that store, so they only know addresses reported by an earlier
 * scan. Errors are posted as OnBluetoothErrorEvent rather than thrown.
 */
package com.Renrivo.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceFoundEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.bluetooth.events.PairCallback;
import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class BluetoothConnector {
    private BluetoothConnectThread m_connectThread;
    private BluetoothPairThread m_pairThread;
    private BluetoothAdapter m_BluetoothAdapter = null;
    /**
     * Keyed by MAC address, so a device seen both as bonded and as discovered keeps only its
     * latest BluetoothDevice object.
     */
    private HashMap<String, BluetoothDevice> m_devices = new HashMap<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothConnector.this.m_devices.put(bluetoothDevice.getAddress(), bluetoothDevice);
                // Stays null when the device reports no service UUIDs, so Device receives null
                // rather than an empty list.
                ArrayList<String> uuids = null;
                if (bluetoothDevice.getUuids() != null && bluetoothDevice.getUuids().length > 0) {
                    uuids = new ArrayList<>();
                    for (int i = 0; i < bluetoothDevice.getUuids().length; i++) {
                        uuids.add(bluetoothDevice.getUuids()[i].getUuid().toString());
                    }
                }
                System.out.println("device type: " + bluetoothDevice.getBluetoothClass().getDeviceClass());
                EventBus.getInstance().post(new OnBluetoothDeviceFoundEvent(new Device(bluetoothDevice.getName(), bluetoothDevice.getAddress(), uuids, bluetoothDevice.getBluetoothClass().getDeviceClass(), false)));
            }
        }
    };

    public void startScan(Context _context) {
        this.m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.m_BluetoothAdapter == null) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.BLUETOOTH_NOT_AVAILABLE));
        } else if (!this.m_BluetoothAdapter.isEnabled()) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.BLUETOOTH_NOT_ENABLED));
        } else {
            // Bonded devices are announced right away, before any discovery result arrives.
            Set<BluetoothDevice> bondedDevices = this.m_BluetoothAdapter.getBondedDevices();
            if (bondedDevices != null && bondedDevices.size() > 0) {
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    this.m_devices.put(bluetoothDevice.getAddress(), bluetoothDevice);
                    ArrayList<String> uuids = null;
                    if (bluetoothDevice.getUuids() != null && bluetoothDevice.getUuids().length > 0) {
                        uuids = new ArrayList<>();
                        for (int i = 0; i < bluetoothDevice.getUuids().length; i++) {
                            uuids.add(bluetoothDevice.getUuids()[i].getUuid().toString());
                        }
                    }
                    System.out.println("Device Name: " + bluetoothDevice.getName() + ", type: " + bluetoothDevice.getBluetoothClass().getDeviceClass());
                    EventBus.getInstance().post(new OnBluetoothDeviceFoundEvent(new Device(bluetoothDevice.getName(), bluetoothDevice.getAddress(), uuids, bluetoothDevice.getBluetoothClass().getDeviceClass(), true)));
                }
            }
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // The receiver is registered before startDiscovery so that no early ACTION_FOUND
            // broadcast is missed.
            _context.registerReceiver(this.mReceiver, intentFilter);
            this.m_BluetoothAdapter.startDiscovery();
        }
    }

    public void stopScan(Context _context) {
        // Unregisters also when discovery has already ended on its own; the catch covers a receiver
        // that is not registered with this context.
        if (this.m_BluetoothAdapter != null) {
            this.m_BluetoothAdapter.cancelDiscovery();
            try {
                _context.unregisterReceiver(this.mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in a fixed order: a known address, then a non-null UUID, then no live connect
     * thread. Only the first failing check is reported. UUID.fromString throws
     * IllegalArgumentException for a malformed string, and that exception is not caught here.
     * Discovery is cancelled first because an ongoing discovery slows down a new connection.
     */
    public void connectToDevice(String _macAddress, String _uuid, String _hearbeat) {
        BluetoothDevice bluetoothDevice = this.m_devices.get(_macAddress);
        if (bluetoothDevice == null) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.DEVICE_NOT_FOUND));
        } else if (_uuid == null) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.UUID_NULL));
        } else if (this.m_connectThread == null || !this.m_connectThread.isAlive()) {
            this.m_BluetoothAdapter.cancelDiscovery();
            this.m_connectThread = new BluetoothConnectThread(bluetoothDevice, UUID.fromString(_uuid), _hearbeat);
            this.m_connectThread.start();
        } else {
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.CONNECTION_ALREADY_ESTABLISHED));
        }
    }

    public void pairDevice(String _macAddress, PairCallback<Integer> iPairDevice) {
        // With an empty device store, nothing is posted and the callback is never invoked.
        if (this.m_devices != null && this.m_devices.size() > 0) {
            BluetoothDevice bluetoothDevice = this.m_devices.get(_macAddress);
            if (bluetoothDevice == null) {
                EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.DEVICE_NOT_FOUND));
            } else if (this.m_pairThread == null || !this.m_pairThread.isAlive()) {
                this.m_BluetoothAdapter.cancelDiscovery();
                this.m_pairThread = new BluetoothPairThread(bluetoothDevice, iPairDevice);
                this.m_pairThread.start();
            } else {
                // The extra pair call runs on the caller's thread, not the worker. It reports to
                // the callback the running thread was built with, not to iPairDevice.
                EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.CONNECTION_ALREADY_ESTABLISHED));
                this.m_pairThread.pair(bluetoothDevice);
            }
        }
    }

    /**
     * An unknown address or an empty store returns silently, with no error event.
     */
    public void unpairDevice(String _macAddress, PairCallback<Integer> iPairDevice) {
        if (this.m_devices != null && this.m_devices.size() > 0) {
            BluetoothDevice bluetoothDevice = this.m_devices.get(_macAddress);
            if (bluetoothDevice == null) {
                return;
            }
            if (this.m_pairThread == null || !this.m_pairThread.isAlive()) {
                // The new thread is never started. It only carries the callback, and unpair runs
                // synchronously on the caller's thread. Because it is not alive, the next
                // pairDevice call replaces it with a fresh, started thread.
                this.m_pairThread = new BluetoothPairThread(bluetoothDevice, iPairDevice);
                this.m_pairThread.unpair(bluetoothDevice);
                return;
            }
            this.m_pairThread.unpair(bluetoothDevice);
        }
    }

    /**
     * Does nothing when no connect thread exists, for example after disconnectFromDevice has
     * cleared it.
     */
    public void writeToDevice(String _value) {
        if (this.m_connectThread != null) {
            this.m_connectThread.write(_value);
        }
    }

    public void disconnectFromDevice() {
        if (this.m_connectThread != null) {
            this.m_connectThread.cancel();
            // Clearing the field lets connectToDevice start a new thread at once, even if the old
            // thread has not finished exiting.
            this.m_connectThread = null;
        }
    }

    /**
     * The receiver does not read the new state from the intent, so the action runs on the first
     * ACTION_STATE_CHANGED broadcast of any kind. The receiver then unregisters itself, so the
     * action runs once.
     */
    private void enableBluetooth(final Context context, final Runnable onBtEnabledAction) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                onBtEnabledAction.run();
                receiverContext.unregisterReceiver(this);
            }
        };
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // enable() returns false when the request could not be started, so no state change will arrive
        if (!BluetoothAdapter.getDefaultAdapter().enable()) {
            onBtEnabledAction.run();
            context.unregisterReceiver(broadcastReceiver);
        }
    }
}
