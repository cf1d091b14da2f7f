package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.model.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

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
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        webView = (ChaynsWebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        app = (ChaynsCalls) shadowOf(webView).getJavascriptInterface("app");
    }

    /** Runs the call and returns the last JavaScript the web view evaluated. */
    private String call(String action, String value) {
        app.call("{\"action\":\"" + action + "\",\"value\":" + value + "}");
        return idle(0);
    }

    private String idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    @Test
    public void bridgeLoadsTabValidatesDispatchesAndInjects() {
        assertEquals("https://example.org/tapp", shadowOf(webView).getLastLoadedUrl());
        assertSame(Tab.class, webView.getTag().getClass());
        battery(10);
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250000);
        // a @JSONRequired field missing (or null): the call does not run
        assertNull(call("BatteryStatusCall", "{}"));
        assertNull(call("BatteryStatusCall", "{\"callback\":null}"));
        // unknown actions and broken JSON are dropped
        assertNull(call("NoSuchCall", "{\"callback\":\"f\"}"));
        app.call("{oops");
        assertNull(idle(0));
        // @JSONOptionalRequired missing: the call runs, nothing is injected
        assertNull(call("OtaRequestPermissionsCall", "{}"));
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertEquals("f({\"plugType\":\"USB\",\"voltage\":0.0,\"temperature\":0.0,\"level\":10,\"scale\":100,"
                + "\"chargingEnabled\":true,\"current\":-250.0,\"status\":\"CHARGING\"});", call("BatteryStatusCall", "{\"callback\":\"f\"}"));
    }

    @Test
    public void batteryStatusAnswersNowThenOnEachChange() {
        battery(40);
        assertTrue(call("BatteryStatusCall", "{\"callback\":\"window.bat\"}").startsWith("window.bat({\"plugType\":\"USB\""));
        assertTrue(idle(0).contains("\"level\":40,"));
        battery(41);
        assertTrue(idle(0).contains("\"level\":41,"));
        battery(42);
        assertTrue(idle(0).contains("\"level\":42,"));
    }

    @Test
    public void deviceStateAnswersNowThenPeriodically() {
        String js = call("DeviceStateCall", "{\"callback\":\"dev\"}");
        assertTrue(js, js.matches("dev\\(\\{\"memTotal\":[1-9][0-9.E]*,\"memFree\":.*\"cpuUsage\":.*\\}\\);"));
        for (int i = 0; i < 2; i++) {
            webView.evaluateJavascript("mark", null);
            assertTrue(idle(5000).startsWith("dev({\"memTotal\""));
        }
    }

    @Test
    public void isNFCEnabled() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        assertEquals("nfc({\"enabled\":true});", call("IsNFCEnabledCall", "{\"callback\":\"nfc\"}"));
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        assertEquals("nfc({\"enabled\":false});", call("IsNFCEnabledCall", "{\"callback\":\"nfc\"}"));
    }

    @Test
    public void tappVisibilityReportsHideAndShow() {
        assertNull(call("OnTappVisibilityChanged", "{\"callback\":\"vis\"}"));
        controller.pause().stop();
        assertEquals("vis({\"tappEvent\":1});", idle(0));
        controller.restart();
        assertEquals("vis({\"tappEvent\":0});", idle(0));
    }

    @Test
    public void otaRequestPermissionsReportsMissingOnes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        call("OtaRequestPermissionsCall", "{\"callback\":\"perm\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, request.requestedPermissions);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("perm({\"missingRights\":[\"android.permission.ACCESS_WIFI_STATE\"],\"successful\":false});", idle(0));
    }

    @Test
    public void interactionIndicatorShowsAfterDelayResetsOnTouchAndEnds() {
        assertNull(call("InteractionIndicator", "{\"enabled\":true,\"duration\":1000,\"delay\":500,\"foregroundColor\":\"#ff0000\",\"backgroundColor\":\"#000000\",\"callback\":\"end\"}"));
        assertEquals(0, webView.getChildCount());
        idle(500);
        assertTrue(((ProgressBar) webView.getChildAt(0)).isIndeterminate());
        idle(800);
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(idle(900));
        assertEquals("end(null);", idle(200));
        assertEquals(0, webView.getChildCount());
        // hide: enabled false removes it before its end, and nothing is injected
        webView.evaluateJavascript("mark", null);
        call("InteractionIndicator", "{\"enabled\":true,\"duration\":1000,\"callback\":\"end\"}");
        assertEquals(1, webView.getChildCount());
        call("InteractionIndicator", "{\"enabled\":false}");
        assertEquals(0, webView.getChildCount());
        assertEquals("mark", idle(2000));
    }
}
