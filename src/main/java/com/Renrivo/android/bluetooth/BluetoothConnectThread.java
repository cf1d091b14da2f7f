package com.Renrivo.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connects to the device over an RFCOMM socket for the given service UUID and stays alive while
 * connected, sending the heartbeat string every HEARTBEAT_INTERVAL ms; write() sends data over the
 * same socket and cancel() closes it. A failed connect posts CONNECT_ERROR.
 */
public class BluetoothConnectThread extends Thread {
    private static final long HEARTBEAT_INTERVAL = 1000;

    private final BluetoothDevice m_device;
    private final UUID m_uuid;
    private final String m_heartbeat;
    /**
     * volatile because run() sets these while write() and cancel() read them from other threads.
     */
    private volatile BluetoothSocket m_socket;
    private volatile OutputStream m_outStream;

    public BluetoothConnectThread(BluetoothDevice _device, UUID _uuid, String _heartbeat) {
        this.m_device = _device;
        this.m_uuid = _uuid;
        this.m_heartbeat = _heartbeat;
    }

    @Override
    public void run() {
        try {
            m_socket = m_device.createRfcommSocketToServiceRecord(m_uuid);
            m_socket.connect();
            m_outStream = m_socket.getOutputStream();
        } catch (IOException connectException) {
            connectException.printStackTrace();
            EventBus.getInstance().post(new OnBluetoothErrorEvent(BluetoothError.CONNECT_ERROR));
            // Closes a socket that was created before connect failed.
            cancel();
            return;
        }
        try {
            while (!isInterrupted()) {
                if (m_heartbeat != null) {
                    // A null heartbeat sends nothing, and the loop only waits to be cancelled.
                    send(m_heartbeat);
                }
                // An interrupt from cancel() ends this sleep with InterruptedException, which
                // leaves the loop.
                sleep(HEARTBEAT_INTERVAL);
            }
        } catch (IOException | InterruptedException e) {
            // cancelled, or the connection was lost
        }
        // Reached when cancelled or when a send fails; the socket is closed either way.
        cancel();
    }

    public void write(String _data) {
        try {
            send(_data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so heartbeat and write() bytes never interleave; before connect there is no
     * stream and the data is dropped.
     */
    private synchronized void send(String _data) throws IOException {
        if (m_outStream != null) {
            m_outStream.write(_data.getBytes("UTF-8"));
            m_outStream.flush();
        }
    }

    public void cancel() {
        // Interrupting ends the heartbeat loop; closing the socket also makes a blocked connect()
        // fail.
        interrupt();
        try {
            if (m_socket != null) {
                m_socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
