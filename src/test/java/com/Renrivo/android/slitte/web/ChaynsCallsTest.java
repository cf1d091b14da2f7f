/*
 * Exercises ChaynsCalls, the "app" JavaScript interface of a WebActivity's ChaynsWebView, by
 * passing action/value JSON to call and reading back the last JavaScript the web view evaluated.
 * Setup opens a tab with tapp id 77 and a URL. Each test then drives device state through
 * Robolectric shadows: sticky battery broadcasts, simulated locations, a shadow Bluetooth adapter,
 * granted permissions and lifecycle steps. It checks the callbacks injected in return. A local
 * HttpServer receives the location posts, and await polls for answers produced on other threads.
 * Tests that sign in through the LoginManager singleton log out before they end.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.Renrivo.android.c2dm.C2DMMessageManager;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Calls as a page makes them: app.call(json) on the bridge of a WebActivity's web view. */
@RunWith(RobolectricTestRunner.class)
public class ChaynsCallsTest {

    private ActivityController<WebActivity> controller;
    private ChaynsWebView webView;
    private ChaynsCalls app;

    @Before
    public void start() {
        Tab tab = new Tab();
        tab.setTappID(77);
        tab.setUrl("https://example.org/tapp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("INTENT_EXTRA_TAPP", tab);
        // setup() runs create, start and resume, so the tab is loaded before any test begins.
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        webView = (ChaynsWebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The bridge is looked up under the name "app" it was registered with on the web view.
        app = (ChaynsCalls) shadowOf(webView).getJavascriptInterface("app");
    }

    /** Runs the call and returns the last JavaScript the web view evaluated. */
    private String call(String action, String value) {
        app.call("{\"action\":\"" + action + "\",\"value\":" + value + "}");
        return idle(0);
    }

    private String idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs every task due by then, which is
        // how tests step through delays and timeouts; with 0 only tasks due now run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Idles until the web view evaluated JavaScript starting with prefix (answers from other threads). */
    private String await(String prefix) throws InterruptedException {
        // Up to 500 tries with a 10 ms sleep each, about 5 seconds. String.valueOf keeps a null
        // (nothing evaluated yet) from throwing. If the prefix never appears, the last JavaScript
        // is returned anyway, so the assertion shows what did come.
        for (int i = 0; i < 500 && !String.valueOf(idle(0)).startsWith(prefix); i++) {
            Thread.sleep(10);
        }
        return idle(0);
    }

    private void battery(int level) {
        // A sticky broadcast stays available to receivers registered later. With EXTRA_SCALE 100
        // the level reads as a percentage.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    @Test
    public void bridgeLoadsTabValidatesDispatchesAndInjects() {
        assertEquals("https://example.org/tapp", shadowOf(webView).getLastLoadedUrl());
        // The web view keeps the Tab it shows as its tag.
        assertSame(Tab.class, webView.getTag().getClass());
        battery(10);
        // The current is given in microamperes and answered in milliamperes: -250000 / 1000 =
        // -250.0.
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250000);
        // a @JSONRequired field missing (or null): the call does not run
        assertNull(call("BatteryStatusCall", "{}"));
        assertNull(call("BatteryStatusCall", "{\"callback\":null}"));
        // unknown actions and broken JSON are dropped
        assertNull(call("NoSuchCall", "{\"callback\":\"f\"}"));
        app.call("{oops");
        // No JavaScript has been evaluated since setup, so the broken call injected nothing.
        assertNull(idle(0));
        // @JSONOptionalRequired missing: the call runs, nothing is injected
        assertNull(call("OtaRequestPermissionsCall", "{}"));
        // The permission request was still made even though no callback was given.
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
        // USB and CHARGING come from the broadcast extras and level and scale are as sent. Voltage
        // and temperature are 0.0 because the broadcast carries neither.
        assertEquals("f({\"plugType\":\"USB\",\"voltage\":0.0,\"temperature\":0.0,\"level\":10,\"scale\":100,"
                + "\"chargingEnabled\":true,\"current\":-250.0,\"status\":\"CHARGING\"});", call("BatteryStatusCall", "{\"callback\":\"f\"}"));
    }

    @Test
    public void webViewReloadsTabWithBearerWhenForced() {
        Tab tab = (Tab) webView.getTag();
        // injectHeader asks loadTab for an Authorization header, but the first assertion shows
        // that without the force flag none is added.
        tab.setInjectHeader(true);
        LoginManager.getInstance().login("Ann", signedIn -> { });
        webView.loadTab(tab);
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
        webView.setForceReloadOnNextLoad(true);
        webView.loadTab(tab);
        assertEquals("Bearer " + LoginManager.getInstance().getWebToken(), shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
        LoginManager.getInstance().logout();
    }

    @Test
    public void batteryStatusAnswersNowThenOnEachChange() {
        battery(40);
        // The first answer comes at once with the current level, 40.
        assertTrue(call("BatteryStatusCall", "{\"callback\":\"window.bat\"}").startsWith("window.bat({\"plugType\":\"USB\""));
        assertTrue(idle(0).contains("\"level\":40,"));
        // Each new battery broadcast triggers another injection.
        battery(41);
        assertTrue(idle(0).contains("\"level\":41,"));
    }

    @Test
    public void deviceStateAnswersNowThenPeriodically() {
        String js = call("DeviceStateCall", "{\"callback\":\"dev\"}");
        // memTotal must start with a nonzero digit; the JavaScript itself is the assertion
        // message.
        assertTrue(js, js.matches("dev\\(\\{\"memTotal\":[1-9][0-9.E]*,\"memFree\":.*\"cpuUsage\":.*\\}\\);"));
        // Evaluating "mark" replaces the last JavaScript, so the next match proves a fresh
        // periodic answer within 5 seconds.
        webView.evaluateJavascript("mark", null);
        assertTrue(idle(5000).startsWith("dev({\"memTotal\""));
    }

    @Test
    public void isNFCEnabled() {
        // NfcAdapter.getDefaultAdapter needs the NFC system feature before it returns an adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        assertEquals("nfc({\"enabled\":true});", call("IsNFCEnabledCall", "{\"callback\":\"nfc\"}"));
    }

    @Test
    public void tappVisibilityReportsHideAndShow() {
        // Registering injects nothing; the events come from the activity's lifecycle.
        assertNull(call("OnTappVisibilityChanged", "{\"callback\":\"vis\"}"));
        // Hiding the activity gives tappEvent 1, and restarting it gives 0.
        controller.pause().stop();
        assertEquals("vis({\"tappEvent\":1});", idle(0));
        controller.restart();
        assertEquals("vis({\"tappEvent\":0});", idle(0));
    }

    @Test
    public void otaRequestPermissionsReportsMissingOnes() {
        // INTERNET is already granted, so it must not be asked for again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        call("OtaRequestPermissionsCall", "{\"callback\":\"perm\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        java.util.List<String> asked = java.util.Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_WIFI_STATE) && !asked.contains(Manifest.permission.INTERNET));
        // A new int[] is all zeros, which is PERMISSION_GRANTED; only the wifi entry is set to
        // denied.
        int[] results = new int[asked.size()];
        results[asked.indexOf(Manifest.permission.ACCESS_WIFI_STATE)] = PackageManager.PERMISSION_DENIED;
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals("perm({\"missingRights\":[\"android.permission.ACCESS_WIFI_STATE\"],\"successful\":false});", idle(0));
        // Once everything is granted, the call answers at once with an empty list and success.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        assertEquals("perm({\"missingRights\":[],\"successful\":true});", call("OtaRequestPermissionsCall", "{\"callback\":\"perm\"}"));
    }

    @Test
    public void interactionIndicatorShowsAfterDelayResetsOnTouchAndEnds() {
        assertNull(call("InteractionIndicator", "{\"enabled\":true,\"duration\":1000,\"delay\":500,\"foregroundColor\":\"#ff0000\",\"backgroundColor\":\"#000000\",\"callback\":\"end\"}"));
        assertEquals(0, webView.getChildCount());
        // After the 500 ms delay, an indeterminate ProgressBar is added to the web view.
        idle(500);
        assertTrue(((ProgressBar) webView.getChildAt(0)).isIndeterminate());
        // Time is now 1300 ms and the 1000 ms duration started at 500, so it would end at 1500.
        // The touch restarts it at 1300: at 2200 nothing has been injected, and by 2400 the end
        // fires with null.
        idle(800);
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(idle(900));
        assertEquals("end(null);", idle(200));
        assertEquals(0, webView.getChildCount());
        // hide: enabled false removes it before its end, and nothing is injected
        webView.evaluateJavascript("mark", null);
        // Without a delay the indicator is shown at once.
        call("InteractionIndicator", "{\"enabled\":true,\"duration\":1000,\"callback\":\"end\"}");
        assertEquals(1, webView.getChildCount());
        call("InteractionIndicator", "{\"enabled\":false}");
        assertEquals(0, webView.getChildCount());
        // Two seconds after the hide, "mark" is still the last JavaScript, so the end callback
        // never ran.
        assertEquals("mark", idle(2000));
    }

    @Test
    public void accessTokenChangeFollowsSignInAndOut() {
        // Enabling injects nothing until the session changes.
        assertNull(call("AccessTokenChangeCall", "{\"enabled\":true,\"callback\":\"tok\"}"));
        LoginManager.getInstance().login("Ann", signedIn -> { });
        // Signing in injects the token with the first name; the last name is empty here.
        assertEquals("tok({\"accessToken\":\"" + LoginManager.getInstance().getWebToken() + "\",\"firstName\":\"Ann\",\"lastName\":\"\"});", idle(0));
        LoginManager.getInstance().logout();
        // Signing out injects an empty object.
        assertEquals("tok({});", idle(0));
        // After disabling, the sign-in and sign-out below must not replace "mark".
        call("AccessTokenChangeCall", "{\"enabled\":false,\"callback\":\"tok\"}");
        webView.evaluateJavascript("mark", null);
        LoginManager.getInstance().login("Bob", signedIn -> { });
        LoginManager.getInstance().logout();
        assertEquals("mark", idle(0));
    }

    @Test
    public void locationTrackingPostsAndInjectsEachLocationUntilTimeout() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            posted.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // Tracking needs the location permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // minInterval 0 lets every simulated location through, and timeout 60 is in seconds, as
        // the state answers show.
        call("LocationTrackingCall", "{\"postUrl\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/track\",\"callback\":\"loc\",\"trackingType\":1,\"timeout\":60,\"minInterval\":0}");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 1; i <= 2; i++) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(50 + i);
            location.setLongitude(7);
            location.setAccuracy(5);
            location.setTime(1000 * i);
            shadowOf(locationManager).simulateLocation(location);
            // Speed and altitude are 0.0 because the Location sets neither, and timestamp is the
            // location time in milliseconds.
            String json = "{\"speed\":0.0,\"timestamp\":" + 1000 * i + ",\"point\":{\"accuracy\":5.0,\"latitude\":" + (50.0 + i) + ",\"longitude\":7.0,\"altitude\":0.0}}";
            assertEquals("loc(" + json + ");", idle(0));
            // The same JSON is posted as the request body; poll waits for the server thread.
            assertEquals(json, posted.poll(10, TimeUnit.SECONDS));
        }
        // No looper time has passed, so all 60 seconds remain.
        assertEquals("st({\"active\":true,\"timeRemaining\":60});", call("GetLocationTrackingStateCall", "{\"callback\":\"st\"}"));
        // Advancing the clock by 60 seconds reaches the timeout and ends tracking.
        idle(60000);
        assertEquals("st({\"active\":false,\"timeRemaining\":0});", call("GetLocationTrackingStateCall", "{\"callback\":\"st\"}"));
        server.stop(1);
    }

    private BluetoothDevice device(BluetoothAdapter adapter, String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // BluetoothClass is built from a parcel holding its class int. AUDIO_VIDEO_HEADPHONES is
        // 0x0418, the type 1048 in the answers.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
        // The parcel is rewound so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    @Test
    public void bluetoothSearchStreamsDevicesAndPairReportsStatus() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device(adapter, "00:11:22:33:44:01", "Printer")));
        call("BluetoothSearchCall", "{\"enabled\":true,\"callback\":\"bt\"}");
        // Bonded devices are reported first with paired true; the idle of 500 ms gives the search
        // time to answer.
        assertEquals("bt({\"name\":\"Printer\",\"mac\":\"00:11:22:33:44:01\",\"type\":1048,\"paired\":true});", idle(500));
        // A device found by discovery is reported with paired false.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(adapter, "00:11:22:33:44:02", "Scale")));
        assertEquals("bt({\"name\":\"Scale\",\"mac\":\"00:11:22:33:44:02\",\"type\":1048,\"paired\":false});", idle(0));

        call("BluetoothPairCall", "{\"mac\":\"00:11:22:33:44:01\",\"connect\":true,\"callback\":\"pair\"}");
        // The pair answer is made on another thread, so await polls for it.
        assertEquals("pair({\"paired\":1});", await("pair"));
        // "mark" keeps await from matching the earlier pair answer, so it waits for the new one.
        webView.evaluateJavascript("mark", null);
        call("BluetoothPairCall", "{\"mac\":\"00:11:22:33:44:01\",\"connect\":false,\"callback\":\"pair\"}");
        assertEquals("pair({\"paired\":0});", await("pair"));

        call("BluetoothSearchCall", "{\"enabled\":false,\"callback\":\"bt\"}");
        assertFalse(BluetoothManager.getInstance().isActive());
    }

    @Test
    public void lastPushNotificationsOfTheShownTapp() {
        // With no pushes for the tapp the answer is an empty object.
        assertEquals("push({});", call("GetLastPushNotificationsCall", "{\"callback\":\"push\"}"));
        for (String push : new String[]{"{\"T\":\"Hi\",\"index\":1}", "{\"T\":\"Ho\",\"index\":2}"}) {
            // Pushes are grouped under the tapp id as a string; "77" matches the tab from setup.
            // The one under "78" belongs to another tapp and is left out of the answer.
            C2DMMessageManager.getInstance().addGroupedPushMessage(new Gson().fromJson(push, JsonPushEventModel.class), "77");
        }
        C2DMMessageManager.getInstance().addGroupedPushMessage(new JsonPushEventModel(), "78");
        assertEquals("push({\"items\":[{\"T\":\"Hi\",\"index\":1},{\"T\":\"Ho\",\"index\":2}]});",
                call("GetLastPushNotificationsCall", "{\"callback\":\"push\"}"));
    }
}
