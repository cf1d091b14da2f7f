/*
 * Tests the BluetoothManager singleton against Robolectric's shadow adapter, devices and sockets.
 * A scan first reports the bonded devices and then the ones found by discovery. Devices and errors
 * are posted on the EventBus; the test catches them with its own @Subscribe methods into a queue
 * that next() waits on. Pairing reports through a callback, and connect writes a heartbeat and
 * then data to an RFCOMM socket that the test reads back. setUp enables the adapter and registers;
 * tearDown stops any scan and unregisters, because the same manager instance is used by every
 * test.
 */
package com.Renrivo.android.slitte.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelUuid;

import com.Renrivo.android.bluetooth.BluetoothError;
import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceFoundEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {
    /**
     * This is the standard Serial Port Profile UUID, used for the bonded device's service and for
     * the RFCOMM socket.
     */
    private static final String SPP = "00001101-0000-1000-8000-00805f9b34fb";
    private static final String BONDED = "00:11:22:33:44:01";

    /**
     * A blocking queue lets next() wait for events that may be posted after the call that causes
     * them has returned.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * getInstance hands every test the same manager, so a scan or connection left running would
     * reach the next test unless tearDown stops it.
     */
    private final BluetoothManager manager = BluetoothManager.getInstance();
    private BluetoothAdapter adapter;

    @Subscribe
    public void onFound(OnBluetoothDeviceFoundEvent event) {
        events.add(event.getDevice());
    }

    @Subscribe
    public void onError(OnBluetoothErrorEvent event) {
        events.add(event.getError());
    }

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        manager.stopScan();
        EventBus.getInstance().unregister(this);
    }

    private BluetoothDevice device(String mac, String name, String uuid) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // A null uuid leaves the device with no service UUIDs, which the scan then reports as a
        // null list.
        shadowOf(device).setUuids(uuid == null ? null : new ParcelUuid[]{ParcelUuid.fromString(uuid)});
        // BluetoothClass is built through its Parcelable CREATOR. The parcel holds one int, the
        // device class, and setDataPosition(0) rewinds it so the read starts at that int.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    /** A bonded device, then a scan that has run (the manager starts it after 500 ms). */
    private BluetoothDevice scanWithBonded() {
        BluetoothDevice bonded = device(BONDED, "Printer", SPP);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        manager.startScan();
        // Advancing 500 ms on the main looper lets the manager's delayed scan start and report the
        // bonded device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return bonded;
    }

    private Object next() throws InterruptedException {
        // Returns null if nothing arrives within 5 seconds, so a missing event fails an assertion
        // instead of hanging the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Reads one byte at a time while bytes are available, until the expected text is seen or 5 s
     * pass. Bytes are taken as chars, which only holds for ASCII. The callers check endsWith to be
     * sure nothing was written after the expected text.
     */
    private static String readUntil(InputStream in, String expected) throws Exception {
        StringBuilder read = new StringBuilder();
        long end = System.currentTimeMillis() + 5000;
        while (!read.toString().contains(expected) && System.currentTimeMillis() < end) {
            if (in.available() > 0) {
                read.append((char) in.read());
            } else {
                Thread.sleep(10);
            }
        }
        return read.toString();
    }

    @Test
    public void scanPostsBondedThenDiscoveredDevices() throws Exception {
        scanWithBonded();
        // The bonded device comes first, reported as paired, with its UUID list and its class int
        // as the type.
        Device bonded = (Device) next();
        assertEquals("Printer", bonded.getName());
        assertEquals(BONDED, bonded.getMacAddress());
        assertEquals(Collections.singletonList(SPP), bonded.getUUIDS());
        assertEquals(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, bonded.getType());
        assertTrue(bonded.isPaired());
        assertTrue(adapter.isDiscovering());

        // Sending ACTION_FOUND with a device extra plays the part of discovery finding a device.
        // Idling delivers the broadcast to the manager's receiver.
        SlitteApp.getAppContext().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:02", "Scale", null)));
        shadowOf(Looper.getMainLooper()).idle();
        Device found = (Device) next();
        assertEquals("Scale", found.getName());
        assertEquals("00:11:22:33:44:02", found.getMacAddress());
        assertNull(found.getUUIDS());
        assertFalse(found.isPaired());
        assertTrue(manager.isActive());
    }

    @Test
    public void scanWithoutUsableAdapterPostsErrorAndStops() throws Exception {
        // With the adapter turned off, the scan posts BLUETOOTH_NOT_ENABLED and ends inactive.
        shadowOf(adapter).setEnabled(false);
        scanWithBonded();
        assertEquals(BluetoothError.BLUETOOTH_NOT_ENABLED, next());
        assertFalse(manager.isActive());

        // Turning Bluetooth support off gives BLUETOOTH_NOT_AVAILABLE instead. In neither case is
        // the bonded device posted.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        scanWithBonded();
        assertEquals(BluetoothError.BLUETOOTH_NOT_AVAILABLE, next());
        assertFalse(manager.isActive());
        assertTrue(events.isEmpty());
    }

    @Test
    public void stopBeforeTheScanStartsOrAfterDiscoveryEndedLeavesNothingRunning() throws Exception {
        shadowOf(adapter).setBondedDevices(Collections.singleton(device(BONDED, "Printer", SPP)));
        // Stopping before the 500 ms delay runs means discovery never starts and no bonded device
        // is reported.
        manager.startScan();
        manager.stopScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(adapter.isDiscovering());
        assertTrue(events.isEmpty());

        scanWithBonded();
        next();
        // With discovery already ended and the scan stopped, a late ACTION_FOUND broadcast posts
        // nothing.
        adapter.cancelDiscovery(); // the discovery period is over
        manager.stopScan();
        SlitteApp.getAppContext().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:02", "Scale", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void pairAndUnpairSeenDevice() throws Exception {
        scanWithBonded();
        next();
        LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // Pairing the bonded device answers 1 through the callback, and unpairing answers 0.
        manager.pair(BONDED, results::add);
        assertEquals(Integer.valueOf(1), results.poll(5, TimeUnit.SECONDS));
        manager.unpair(BONDED, results::add);
        assertEquals(Integer.valueOf(0), results.poll(5, TimeUnit.SECONDS));

        // A mac address the scan never saw posts DEVICE_NOT_FOUND on the bus, and the callback is
        // not called.
        manager.pair("00:11:22:33:44:99", results::add);
        assertEquals(BluetoothError.DEVICE_NOT_FOUND, next());
        assertTrue(results.isEmpty());
    }

    @Test
    public void connectWritesHeartbeatAndDataUntilDisconnected() throws Exception {
        // The socket is taken from the same device and service UUID as the manager uses, and the
        // test reads the manager's writes from the shadow's output stream sink.
        BluetoothSocket socket = scanWithBonded().createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        manager.connect(BONDED, SPP, "HB");
        // The heartbeat is the first thing written once the socket connects.
        assertTrue(readUntil(sent, "HB").endsWith("HB"));
        assertTrue(socket.isConnected());
        manager.write("{\"weight\":12}");
        assertTrue(readUntil(sent, "{\"weight\":12}").endsWith("{\"weight\":12}"));

        manager.disconnectFromDevice();
        assertFalse(socket.isConnected());
    }

    @Test
    public void connectErrors() throws Exception {
        BluetoothSocket socket = scanWithBonded().createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        // Drains the bonded device event so that each later next() returns the error caused by the
        // call just before it.
        next();
        manager.connect("00:11:22:33:44:99", SPP, "HB");
        assertEquals(BluetoothError.DEVICE_NOT_FOUND, next());
        // A known device with a null UUID is refused with UUID_NULL.
        manager.connect(BONDED, null, "HB");
        assertEquals(BluetoothError.UUID_NULL, next());

        manager.connect(BONDED, SPP, "HB");
        // Waiting for the heartbeat makes sure the first connection is up before the second
        // connect is tried.
        readUntil(shadowOf(socket).getOutputStreamSink(), "HB");
        manager.connect(BONDED, SPP, "HB");
        assertEquals(BluetoothError.CONNECTION_ALREADY_ESTABLISHED, next());
        manager.disconnectFromDevice();

        // The next connect attempt fails with this exception, which is reported as CONNECT_ERROR.
        // The last assertion then shows that no other events were posted.
        shadowOf(socket).setConnectException(new IOException("refused"));
        manager.connect(BONDED, SPP, "HB");
        assertEquals(BluetoothError.CONNECT_ERROR, next());
        assertTrue(events.isEmpty());
    }

    @Test
    public void bluetoothEnabledAndEnableRequest() {
        assertTrue(manager.isBluetoothEnabled());
        shadowOf(adapter).setEnabled(false);
        assertFalse(manager.isBluetoothEnabled());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.enableBluetooth(activity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The enable request is started for a result with request code 16 and the
        // ACTION_REQUEST_ENABLE action.
        assertEquals(16, request.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
    }
}
