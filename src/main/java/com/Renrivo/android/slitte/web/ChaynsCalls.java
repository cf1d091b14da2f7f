/*
 * Pages send JSON requests through call, which picks a call class by name, checks its required
 * fields and runs it on the main thread against this object. The call classes then reach the
 * operations here, which drive dialogs, sensors, the camera, Bluetooth and the app's screens.
 * Ongoing sources report back through fire: bus subscribers, the battery receiver, the location
 * listener, the device state tick and the indicator timers. fire looks up the one callback stored
 * for that kind in the enum map, so registering a kind again replaces its callback.
 * removeCallbacks ends those sources and frees the cameras and the receiver; openInternalURL calls
 * it when its window closes.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceFoundEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.c2dm.C2DMMessageManager;
import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.CallInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONOptionalRequired;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.action.general.BatteryStatusCall;
import com.Renrivo.android.chayns.calls.action.general.CameraRecorderStartCall;
import com.Renrivo.android.chayns.calls.action.general.CloseInternalURLCall;
import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.action.general.GetLocationTrackingStateCall;
import com.Renrivo.android.chayns.calls.action.general.LocationTrackingCall;
import com.Renrivo.android.chayns.calls.action.general.OnTappVisibilityChanged;
import com.Renrivo.android.chayns.calls.action.general.OtaRequestPermissionsCall;
import com.Renrivo.android.chayns.calls.action.general.QRScanCall;
import com.Renrivo.android.chayns.calls.action.general.ShowDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowFBFriendsSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInputDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInternalURL;
import com.Renrivo.android.chayns.calls.action.general.ShowPictureCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSnackbarCall;
import com.Renrivo.android.chayns.calls.action.general.UpdateFloatingActionButtonCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;
import com.Renrivo.android.chayns.calls.data.SelectDialogListItem;
import com.Renrivo.android.chayns.calls.data.Tapp;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slidernine.Image;
import com.Renrivo.android.slidernine.SliderNineActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.events.OnSessionChangedEvent;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.network.NetworkHelper;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.ChaynsWaitcursor;
import com.Renrivo.android.slitte.widgets.dialogs.ChaynsDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's bridge (the JavaScript object "app" of its ChaynsWebView) and the app's operations
 * the calls reach. It keeps the page callbacks registered per kind.
 */
public class ChaynsCalls implements BaseCallsInterface, CallInterface {

    /**
     * Prefix that call() puts before a request's action name to get the class to load from the
     * general calls package.
     */
    private static final String CALLS_PACKAGE = "com.Renrivo.android.chayns.calls.action.general.";
    /**
     * Milliseconds between device state reports, and before the first one after
     * registerDeviceState.
     */
    private static final int DEVICE_STATE_INTERVAL = 5000;
    /**
     * Request code that ties the permission dialog's answer back to onRequestPermissionsResult; it
     * must differ from REQUEST_QR_SCAN.
     */
    private static final int REQUEST_OTA_PERMISSIONS = 17;

    private final ChaynsWebView m_webView;
    /**
     * Main-thread handler: page calls, injected scripts, timeouts, snackbar and indicator timers
     * all run through it, so the views are touched on the thread that owns them.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Gson m_gson = new Gson();
    /**
     * One callback per kind; put replaces the earlier one, and fire reads the map when an event
     * comes, so the newest registration gets it.
     */
    private final Map<ChaynsWebViewCallback, Callback> m_callbacks = new EnumMap<>(ChaynsWebViewCallback.class);

    /**
     * Non-null only while battery updates are registered; removeCallbacks unregisters it.
     */
    private BroadcastReceiver m_batteryReceiver;
    /**
     * Idle and total jiffies of the last /proc/stat reading, the base the next CPU usage is
     * measured against; both start at 0.
     */
    private long m_cpuIdle;
    private long m_cpuTotal;
    /**
     * The pending show step of the interaction indicator, kept so hideInteractionIndicator can
     * cancel it before it runs.
     */
    private Runnable m_indicatorShow;
    private ProgressBar m_indicator;
    /**
     * Bus subscriber for session changes, kept so it is registered only once and can be
     * unregistered.
     */
    private Object m_sessionEvents;
    private Object m_bluetoothEvents;
    private ChaynsDialog m_dialog;
    private LocationListener m_locationListener;
    /**
     * Uptime in ms at which location tracking times out, or 0 when it has no timeout.
     */
    private long m_trackingEnd;

    public ChaynsCalls(ChaynsWebView _webView) {
        m_webView = _webView;
    }

    /**
     * Runs {"action":"<call class>","value":{...}} on the UI thread; a request that lacks a
     * {@link JSONRequired} field of its call does not run.
     */
    @JavascriptInterface
    public void call(String _json) {
        Logger.enter();
        try {
            // Text that is not a JSON object throws here; the catch below logs it and nothing
            // runs.
            JsonObject request = JsonParser.parseString(_json).getAsJsonObject();
            JsonElement value = request.get("value");
            // A missing or non-object value counts as no fields, so only a call with no required
            // field can still run.
            JsonObject fields = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
            // Class.forName fails for an unknown action, and asSubclass fails for a class that is
            // not a BaseChaynsCall; either ends in the catch.
            Class<? extends BaseChaynsCall> type = Class.forName(CALLS_PACKAGE + request.get("action").getAsString()).asSubclass(BaseChaynsCall.class);

            // getDeclaredFields sees only the fields the call class declares itself; inherited
            // fields are not checked here.
            for (Field field : type.getDeclaredFields()) {
                // A field counts as missing when its key is absent or holds JSON null.
                boolean missing = !fields.has(field.getName()) || fields.get(field.getName()).isJsonNull();
                if (missing && field.isAnnotationPresent(JSONRequired.class)) {
                    Logger.e(type.getSimpleName() + " not run, it lacks " + field.getName());
                    return;
                }
                // Optional-required fields only log; the call still runs without them.
                if (missing && field.isAnnotationPresent(JSONOptionalRequired.class)) {
                    Logger.i(type.getSimpleName() + " runs without " + field.getName());
                }
            }

            // Gson fills the call's fields by name from the value object.
            final BaseChaynsCall call = m_gson.fromJson(fields, type);
            // Bridge methods run on the WebView's JavaScript thread, so the call is posted to the
            // main thread; call(this) gives it this object as its interface.
            m_handler.post(() -> call.call(this));
        } catch (Exception e) {
            // Every failure here is only logged; the page gets no answer.
            Logger.e("call failed: " + _json, e);
        }
    }

    @Override
    public CallInterface getCallInterface() {
        return this;
    }

    @Override
    public void injectJavascript(final String _javascript) {
        // evaluateJavascript must run on the main thread, hence the post; the script's result is
        // not read.
        m_handler.post(() -> m_webView.evaluateJavascript(_javascript, null));
    }

    /**
     * The map holds raw Callback values, so the caller must pass the value type that the kind's
     * callback was registered for.
     */
    @SuppressWarnings("unchecked")
    private <T> void fire(ChaynsWebViewCallback _kind, T _value) {
        // Nothing is delivered when no callback of this kind is registered.
        Callback<T> callback = m_callbacks.get(_kind);
        if (callback != null) {
            callback.callback(_value);
        }
    }

    public void removeCallback(ChaynsWebViewCallback _kind) {
        m_callbacks.remove(_kind);
    }

    /**
     * Drops every page callback and stops what fed them.
     */
    public void removeCallbacks() {
        // Each step ends a source that would otherwise keep firing into the page or hold the
        // device: indicator timers, the Bluetooth connection and scan subscribers, the session
        // subscriber, location updates, the battery receiver, the hidden QR camera and the
        // recorder.
        hideInteractionIndicator();
        if (m_connectionEvents != null) {
            disconnectBluetoothDevice();
        }
        // Clears callbacks of every kind, including those with no source stopped here, such as the
        // back button; with DEVICE_STATE gone, the device state tick stops rescheduling itself.
        m_callbacks.clear();
        unregisterAccessTokenChange();
        stopLiveGeoLocation();
        if (m_bluetoothEvents != null) {
            stopBluetoothScan();
        }
        if (m_batteryReceiver != null) {
            SlitteApp.getAppContext().unregisterReceiver(m_batteryReceiver);
            m_batteryReceiver = null;
        }
        // With enabled false this only releases the hidden scan camera.
        hiddenQRScan(false, null, null);
        stopCameraRecorder();
    }

    /**
     * One-shot: the QR callback is removed after its single result, so a later result without a
     * new scanQRCode goes nowhere.
     */
    void fireQRCodeResult(String _result) {
        fire(ChaynsWebViewCallback.QR_CODE, _result);
        m_callbacks.remove(ChaynsWebViewCallback.QR_CODE);
    }

    // <editor-fold desc="tapp visibility">
    @Override
    public void registerTappVisibilityChange(Callback<OnTappVisibilityChanged.TappEvent> _callback) {
        // Replaces any earlier visibility callback; the page is told through the two
        // tappVisibilityChanged methods.
        m_callbacks.put(ChaynsWebViewCallback.TAPP_VISIBILITY, _callback);
    }

    /**
     * The tapp was hidden.
     */
    public void tappVisibilityChanged() {
        fire(ChaynsWebViewCallback.TAPP_VISIBILITY, OnTappVisibilityChanged.TappEvent.ON_HIDE);
    }

    /**
     * "onFocus": the tapp is shown again; "onRefresh": it was pulled to refresh.
     */
    public void tappVisibilityChanged(String _event) {
        // Any event but "onRefresh", null included, counts as shown again.
        fire(ChaynsWebViewCallback.TAPP_VISIBILITY, "onRefresh".equals(_event)
                ? OnTappVisibilityChanged.TappEvent.ON_REFRESH : OnTappVisibilityChanged.TappEvent.ON_SHOW);
    }
    // </editor-fold>

    // <editor-fold desc="access token">
    /**
     * The callback gets the user (GlobalInformation) at each sign-in and sign-out.
     */
    @Override
    public void registerAccessTokenChange(Callback<GlobalInformation> _callback) {
        m_callbacks.put(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE, _callback);
        // The subscriber is made and registered once; later registrations only replace the
        // callback, which the subscriber reads from the map at each event.
        if (m_sessionEvents == null) {
            m_sessionEvents = new Object() {
                @Subscribe
                public void onSessionChanged(OnSessionChangedEvent _event) {
                    // The user information is built at event time from the login manager's current
                    // state, so it reflects the new sign-in or sign-out.
                    fire(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE, new GlobalInformation(LoginManager.getInstance()));
                }
            };
            EventBus.getInstance().register(m_sessionEvents);
        }
    }

    @Override
    public void unregisterAccessTokenChange() {
        // Removes the callback and unregisters the subscriber, so no session event reaches the
        // page afterwards; a second call does nothing more.
        m_callbacks.remove(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE);
        if (m_sessionEvents != null) {
            EventBus.getInstance().unregister(m_sessionEvents);
            m_sessionEvents = null;
        }
    }
    // </editor-fold>

    // <editor-fold desc="login factory">
    @Override
    public void login(String _personId, Callback<Boolean> _callback) {
        // The login manager gives the callback the sign-in result.
        LoginManager.getInstance().login(_personId, _callback);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logout();
    }

    /**
     * Same as logout.
     */
    @Override
    public void logoutUser() {
        LoginManager.getInstance().logout();
    }

    @Override
    public void renewTobitAccessToken() {
        LoginManager.getInstance().renewToken();
    }

    /**
     * Signs userId in; the sign-in service has no Facebook session to join the Facebook id and
     * token to.
     */
    @Override
    public void openTobitSession(String _userId, String _facebookId, String _facebookToken) {
        // The sign-in result is dropped; nothing reports back to the page.
        LoginManager.getInstance().login(_userId, signedIn -> { });
    }

    /**
     * Facebook's login is the sign-in service's; the callback gets whether Facebook is signed in.
     */
    @Override
    public void facebookLogin(String _appId, ArrayList<String> _permissions, Callback<Boolean> _callback) {
        // Answers at once, without showing a login.
        _callback.callback(isFBLoggedIn());
    }

    /**
     * Facebook's login is the sign-in service's; the callback gets whether Facebook is signed in.
     */
    @Override
    public void requestPermissions(String _appId, ArrayList<String> _permissions, Callback<Boolean> _callback) {
        _callback.callback(isFBLoggedIn());
    }

    @Override
    public boolean isFBLoggedIn() {
        return LoginManager.getInstance().isFBLoggedIn();
    }

    @Override
    public boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    /**
     * Takes up the Facebook login without asking: the page reloads when it changed.
     */
    @Override
    public void silentFacebookConnect() {
        m_webView.facebookReload();
    }

    /**
     * The app knows no OPM tapp (none of its tapps is marked as one), so nothing opens.
     */
    @Override
    public void openOPMTapp(ArrayList<String> _ignoredEnterCodes) {
        Logger.i("no OPM tapp to open, ignored enter codes " + _ignoredEnterCodes);
    }
    // </editor-fold>

    // <editor-fold desc="location tracking">
    private final Runnable m_trackingTimeout = new Runnable() {
        // Ends tracking when the timeout posted by registerLocationTracking runs out;
        // stopLiveGeoLocation also cancels it.
        @Override
        public void run() {
            stopLiveGeoLocation();
        }
    };

    @Override
    public void registerLocationTracking(int _minInterval, float _minDistance, String _postUrl, LocationTrackingCall.TrackingType _type,
                                         int _timeout, Callback<LocationTrackingCall.LocationTrackingResult> _callback) {
        // The callback is stored after this call because the call begins with
        // unregisterLocationTracking, which removes GEO_LOCATION and would drop a callback stored
        // first.
        registerLocationTracking(_minInterval, _minDistance, _postUrl, _type, _timeout);
        m_callbacks.put(ChaynsWebViewCallback.GEO_LOCATION, _callback);
    }

    /**
     * Each location from the type's provider is POSTed as JSON to postUrl (and handed to the
     * GEO_LOCATION callback); tracking ends after timeout seconds, or never when it is 0.
     */
    @Override
    public void registerLocationTracking(int _minInterval, float _minDistance, final String _postUrl, LocationTrackingCall.TrackingType _type, int _timeout) {
        // Ends earlier tracking, its timeout and its callback first, so only one listener feeds
        // updates.
        unregisterLocationTracking();
        m_locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Speed, time, accuracy, position and altitude come straight from the Location.
                final LocationTrackingCall.LocationTrackingResult result = new LocationTrackingCall.LocationTrackingResult(location.getSpeed(), location.getTime(),
                        new LocationTrackingCall.LocationTrackingPoint(location.getAccuracy(), location.getLatitude(), location.getLongitude(), location.getAltitude()));
                // The POST runs on its own thread, one per location, because network access on the
                // main thread is refused.
                new Thread(() -> NetworkHelper.POST(_postUrl, m_gson.toJson(result), SlitteApp.getAppContext())).start();
                // With the five-argument form no callback is stored, so only the POST happens.
                fire(ChaynsWebViewCallback.GEO_LOCATION, result);
            }

            @Override
            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // NETWORK uses the network provider and every other type uses GPS; minInterval is in ms
        // and minDistance in metres, as LocationManager takes them, and updates arrive on the main
        // looper.
        locationManager().requestLocationUpdates(_type == LocationTrackingCall.TrackingType.NETWORK ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER,
                _minInterval, _minDistance, m_locationListener, Looper.getMainLooper());
        // Example: timeout 30 sets the end 30000 ms ahead and posts the stop for then; 0 or less
        // keeps tracking until it is stopped.
        m_trackingEnd = _timeout > 0 ? SystemClock.uptimeMillis() + _timeout * 1000L : 0;
        if (_timeout > 0) {
            m_handler.postDelayed(m_trackingTimeout, _timeout * 1000L);
        }
    }

    @Override
    public void unregisterLocationTracking() {
        stopLiveGeoLocation();
        // Unlike stopLiveGeoLocation, this also drops the page's callback.
        m_callbacks.remove(ChaynsWebViewCallback.GEO_LOCATION);
    }

    public boolean isGPSScanning() {
        // True from registerLocationTracking until the updates are removed, whichever provider is
        // used.
        return m_locationListener != null;
    }

    /**
     * Ends the location updates; the GEO_LOCATION callback stays until it is removed.
     */
    public void stopLiveGeoLocation() {
        // The pending timeout is cancelled first, so an old one cannot end tracking started later.
        m_handler.removeCallbacks(m_trackingTimeout);
        if (m_locationListener != null) {
            locationManager().removeUpdates(m_locationListener);
            m_locationListener = null;
        }
    }

    /**
     * Whether tracking runs and its seconds left (0 without a timeout).
     */
    @Override
    public GetLocationTrackingStateCall.LocationTrackingState getLocationTrackingState() {
        boolean active = isGPSScanning();
        // The +999 rounds up: 1500 ms left gives (1500 + 999) / 1000 = 2, so at least 1 is
        // reported until the timeout runs.
        return new GetLocationTrackingStateCall.LocationTrackingState(active,
                active && m_trackingEnd > 0 ? (int) ((m_trackingEnd - SystemClock.uptimeMillis() + 999) / 1000) : 0);
    }

    private static LocationManager locationManager() {
        return (LocationManager) SlitteApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }
    // </editor-fold>

    // <editor-fold desc="bluetooth">
    /**
     * Each device the scan finds (the bonded ones first) and each Bluetooth error go to the
     * callback.
     */
    @Override
    public void scanForBluetoothDevices(Callback<Object> _callback) {
        m_callbacks.put(ChaynsWebViewCallback.BLUETOOTH_SCAN, _callback);
        // One subscriber serves both device and error events; a new scan only replaces the
        // callback it reads.
        if (m_bluetoothEvents == null) {
            m_bluetoothEvents = new Object() {
                @Subscribe
                public void onDeviceFound(OnBluetoothDeviceFoundEvent _event) {
                    fire(ChaynsWebViewCallback.BLUETOOTH_SCAN, _event.getDevice());
                }

                @Subscribe
                public void onError(OnBluetoothErrorEvent _event) {
                    fire(ChaynsWebViewCallback.BLUETOOTH_SCAN, _event.getError());
                }
            };
            EventBus.getInstance().register(m_bluetoothEvents);
        }
        // startScan is called again on each request.
        BluetoothManager.getInstance().startScan();
    }

    @Override
    public void stopBluetoothScan() {
        // Stops the scan, then drops the callback and subscriber, so late results are ignored.
        BluetoothManager.getInstance().stopScan();
        m_callbacks.remove(ChaynsWebViewCallback.BLUETOOTH_SCAN);
        if (m_bluetoothEvents != null) {
            EventBus.getInstance().unregister(m_bluetoothEvents);
            m_bluetoothEvents = null;
        }
    }

    /**
     * The callback gets 1 once pairing has started.
     */
    @Override
    public void pairBluetoothDevice(String _address, Callback<Integer> _callback) {
        BluetoothManager.getInstance().pair(_address, _callback);
    }

    /**
     * The callback gets 0 once the device is unpaired.
     */
    @Override
    public void unpairBluetoothDevice(String _address, Callback<Integer> _callback) {
        BluetoothManager.getInstance().unpair(_address, _callback);
    }
    // </editor-fold>

    // <editor-fold desc="bluetooth factory">
    private Object m_connectionEvents;
    /**
     * Set by enabledBluetooth and cleared by onActivityResult once it has answered.
     */
    private Callback<Boolean> m_enableCallback;

    /**
     * Connects to the service (an RFCOMM service UUID, which names no characteristic) of a device
     * a scan has seen; the callback gets each Bluetooth error until disconnectBluetoothDevice.
     */
    @Override
    public void connectBluetoothDevice(String _address, String _service, String _characteristic, final Callback<Object> _callback) {
        // The subscriber of an earlier connection goes first, so only the newest callback gets
        // errors.
        if (m_connectionEvents != null) {
            EventBus.getInstance().unregister(m_connectionEvents);
        }
        m_connectionEvents = new Object() {
            @Subscribe
            public void onError(OnBluetoothErrorEvent _event) {
                _callback.callback(_event.getError());
            }
        };
        EventBus.getInstance().register(m_connectionEvents);
        BluetoothManager.getInstance().connect(_address, _service, null);
    }

    /**
     * Sends the data over the connection; the callback gets null once it is handed over.
     */
    @Override
    public void writeToBluetoothDevice(String _data, Callback<Object> _callback) {
        BluetoothManager.getInstance().write(_data);
        // The callback does not wait for the device; it fires as soon as write returns.
        _callback.callback(null);
    }

    @Override
    public void disconnectBluetoothDevice() {
        // The connection subscriber is dropped too, so errors stop reaching the connect callback.
        BluetoothManager.getInstance().disconnectFromDevice();
        if (m_connectionEvents != null) {
            EventBus.getInstance().unregister(m_connectionEvents);
            m_connectionEvents = null;
        }
    }

    /**
     * Asks the user to switch Bluetooth on; the answer comes through {@link #onActivityResult}.
     */
    @Override
    public void enabledBluetooth(Callback<Boolean> _callback) {
        m_enableCallback = _callback;
        // The web view's context must be an Activity; its result comes back under
        // BluetoothManager.REQUEST_ENABLE_BLUETOOTH.
        BluetoothManager.getInstance().enableBluetooth((Activity) m_webView.getContext());
    }

    /**
     * To be called by the hosting activity with its activity results.
     */
    public void onActivityResult(int _requestCode, int _resultCode) {
        // Other request codes, and results with no waiting callback, are ignored; the callback
        // answers once and is cleared.
        if (_requestCode == BluetoothManager.REQUEST_ENABLE_BLUETOOTH && m_enableCallback != null) {
            m_enableCallback.callback(_resultCode == Activity.RESULT_OK);
            m_enableCallback = null;
        }
    }

    @Override
    public boolean isBluetoothEnabled() {
        return BluetoothManager.getInstance().isBluetoothEnabled();
    }
    // </editor-fold>

    // <editor-fold desc="dialog">
    /**
     * Shows a dialog for the page in place of the one it showed before; closeDialog dismisses it.
     */
    private void showDialog(ChaynsDialog _dialog) {
        // Only one page dialog exists at a time.
        closeDialog();
        m_dialog = _dialog;
        _dialog.show();
    }

    @Override
    public void closeDialog() {
        if (m_dialog != null) {
            m_dialog.dismiss();
            m_dialog = null;
        }
        // A snackbar shown with showSnackbar goes with the dialog.
        closeSnackbar();
    }
    // </editor-fold>

    // <editor-fold desc="dialog factory">
    private View m_snackbar;

    /**
     * Shows a ChaynsDialog with these texts and content for the page; the callback gets the button
     * that closed it, or CANCEL when it was cancelled (closeDialog tells nothing).
     */
    private void showDialog(String _title, String _message, String _positive, String _negative, View _content,
                            final Callback<ShowDialogCall.ButtonTypes> _callback) {
        ChaynsDialog dialog = new ChaynsDialog(m_webView.getContext());
        dialog.setTitle(_title);
        dialog.setMessage(_message);
        // Both buttons and the cancel listener answer through the one callback, each with its
        // button type.
        dialog.setPositiveButton(_positive, v -> _callback.callback(ShowDialogCall.ButtonTypes.POSITIVE));
        dialog.setNegativeButton(_negative, v -> _callback.callback(ShowDialogCall.ButtonTypes.NEGATIVE));
        // Cancelling, such as with the back key, answers CANCEL.
        dialog.setOnCancelListener(d -> _callback.callback(ShowDialogCall.ButtonTypes.CANCEL));
        dialog.setView(_content);
        showDialog(dialog);
    }

    private void showDialog(ShowDialogCall.Dialog _dialog, View _content, Callback<ShowDialogCall.ButtonTypes> _callback) {
        // Unpacks the call's dialog texts; content is null for a plain dialog.
        showDialog(_dialog.getTitle(), _dialog.getMessage(), _dialog.getPositiveButtonText(), _dialog.getNegativeButtonText(), _content, _callback);
    }

    @Override
    public void showDialog(ShowDialogCall.Dialog _dialog, Callback<ShowDialogCall.ButtonTypes> _callback) {
        showDialog(_dialog, null, _callback);
    }

    @Override
    public void showInputDialog(ShowDialogCall.Dialog _dialog, final Callback<ShowInputDialogCall.DialogInputResponse> _callback) {
        // The input box is the dialog's content; its text is read when the dialog closes, so a
        // cancelled dialog also reports what was typed.
        final EditText input = new EditText(m_webView.getContext());
        showDialog(_dialog, input, type -> _callback.callback(new ShowInputDialogCall.DialogInputResponse(type, input.getText().toString())));
    }

    /**
     * A list of the names to check one of, or several when the dialog is multiselect.
     */
    private ListView choiceList(ShowDialogCall.Dialog _dialog, List<String> _names) {
        ListView list = new ListView(m_webView.getContext());
        // Single choice keeps one row checked, multiple choice any number; the row layout matches
        // the mode so its check marks show.
        list.setChoiceMode(_dialog.isMultiselect() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(m_webView.getContext(), _dialog.isMultiselect()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, _names));
        return list;
    }

    /**
     * The items selected at the start are checked; the answer holds the checked ones.
     */
    @Override
    public void showSelectDialog(ShowDialogCall.Dialog _dialog, final ArrayList<SelectDialogListItem> _items,
                                 final Callback<ShowSelectDialogCall.ShowSelectDialogCallResponse> _callback) {
        // Name i is the text of item i, so list positions and item indices line up in both loops
        // below.
        ArrayList<String> names = new ArrayList<>();
        for (SelectDialogListItem item : _items) {
            names.add(item.getName());
        }
        final ListView list = choiceList(_dialog, names);
        for (int i = 0; i < _items.size(); i++) {
            // Done before showDialog, so the initial selection shows when the dialog opens.
            list.setItemChecked(i, _items.get(i).isSelected());
        }
        showDialog(_dialog, list, type -> {
            ArrayList<SelectDialogListItem> selection = new ArrayList<>();
            for (int i = 0; i < _items.size(); i++) {
                // Items are updated in place whatever closed the dialog, and the response lists
                // only the checked ones; with three items and rows 0 and 2 checked, the selection
                // holds items 0 and 2.
                _items.get(i).setSelected(list.isItemChecked(i));
                if (list.isItemChecked(i)) {
                    selection.add(_items.get(i));
                }
            }
            _callback.callback(new ShowSelectDialogCall.ShowSelectDialogCallResponse(type, selection));
        });
    }

    @Override
    public void showFBFriendsDialog(ShowDialogCall.Dialog _dialog, final ArrayList<String> _friends,
                                    final Callback<ShowFBFriendsSelectDialogCall.ShowFBFriendsSelectDialogCallResponse> _callback) {
        // Nothing is checked at the start; the answer holds the checked names in list order.
        final ListView list = choiceList(_dialog, _friends);
        showDialog(_dialog, list, type -> {
            ArrayList<String> selection = new ArrayList<>();
            for (int i = 0; i < _friends.size(); i++) {
                if (list.isItemChecked(i)) {
                    selection.add(_friends.get(i));
                }
            }
            _callback.callback(new ShowFBFriendsSelectDialogCall.ShowFBFriendsSelectDialogCallResponse(type, selection));
        });
    }

    /**
     * Minimum, maximum, default and the answer are milliseconds since 1970; the answer keeps the
     * default's time of day within minimum and maximum. Cancelled, the callback gets null.
     */
    @Override
    public void showDateDialog(final long _minimum, final long _maximum, long _defaultValue, String _title, String _buttonText, final Callback<Long> _callback) {
        final DatePicker picker = new DatePicker(m_webView.getContext());
        picker.setMinDate(_minimum);
        picker.setMaxDate(_maximum);
        // Calendar in the device's time zone; the picker gets the default's date, and date keeps
        // the default's time of day.
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(_defaultValue);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        showDialog(_title, null, _buttonText, null, picker, type -> {
            // Only year, month and day change: a default of 10:30 on 5 March with 7 March picked
            // gives 10:30 on 7 March.
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            // The answer is clamped into minimum..maximum, so a date before minimum returns
            // minimum itself, not that day at the default time.
            _callback.callback(type == ShowDialogCall.ButtonTypes.POSITIVE ? Math.max(_minimum, Math.min(_maximum, date.getTimeInMillis())) : null);
        });
    }

    /**
     * Milliseconds since 1970 as the date dialog: pickers for the default's hour, minute and (with
     * showSeconds) second; the answer is the time picked on the default's day, kept within minimum
     * and maximum. Cancelled, the callback gets null.
     */
    @Override
    public void showTimeDialog(final long _minimum, final long _maximum, long _defaultValue, boolean _showSeconds, String _title, String _buttonText,
                               final Callback<Long> _callback) {
        final Calendar time = Calendar.getInstance();
        time.setTimeInMillis(_defaultValue);
        // fields[i] is the Calendar field that pickers[i] sets; without seconds only the first two
        // are used.
        final int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        final NumberPicker[] pickers = new NumberPicker[_showSeconds ? 3 : 2];
        LinearLayout row = new LinearLayout(m_webView.getContext());
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(m_webView.getContext());
            // Hours run 0 to 23, minutes and seconds 0 to 59; the minimum stays NumberPicker's 0.
            pickers[i].setMaxValue(i == 0 ? 23 : 59);
            pickers[i].setValue(time.get(fields[i]));
            row.addView(pickers[i]);
        }
        // Seconds and milliseconds are cleared after the pickers read the default, so without a
        // seconds picker the answer is a whole minute: default 14:37:52.300 with 15:05 picked
        // gives 15:05:00.000 on the same day, then clamped.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        showDialog(_title, null, _buttonText, null, row, type -> {
            for (int i = 0; i < pickers.length; i++) {
                time.set(fields[i], pickers[i].getValue());
            }
            // Only POSITIVE gives a time; the negative button and cancel give null.
            _callback.callback(type == ShowDialogCall.ButtonTypes.POSITIVE ? Math.max(_minimum, Math.min(_maximum, time.getTimeInMillis())) : null);
        });
    }

    /**
     * A bar over the bottom (position 0) or the top (1) of the screen for duration ms; the
     * callback gets its id and whether its button ended it. With singleDialog the bar shown before
     * goes first.
     */
    @Override
    public void showSnackbar(String _text, int _textColor, String _buttonText, int _buttonTextColor, String _backgroundColor, int _duration, int _position,
                             boolean _singleDialog, final int _snackbarId, final Callback<ShowSnackbarCall.Response> _callback) {
        // Without singleDialog earlier bars stay on screen, but m_snackbar then points only at
        // this one, so closeSnackbar removes just the newest.
        if (_singleDialog) {
            closeSnackbar();
        }
        Context context = m_webView.getContext();
        // The bar goes into the activity's content frame, over everything in it; the web view's
        // context must be an Activity.
        final FrameLayout content = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        final LinearLayout bar = new LinearLayout(context);
        // Color.parseColor throws IllegalArgumentException on a colour it cannot read, before any
        // view is added.
        bar.setBackgroundColor(Color.parseColor(_backgroundColor));
        TextView text = new TextView(context);
        text.setText(_text);
        text.setTextColor(_textColor);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView button = new TextView(context);
        button.setText(_buttonText);
        button.setTextColor(_buttonTextColor);
        button.setOnClickListener(v -> {
            // Cancels this bar's pending timeout, posted with the bar as its token, so the
            // callback is not told a second time.
            m_handler.removeCallbacksAndMessages(bar);
            content.removeView(bar);
            _callback.callback(new ShowSnackbarCall.Response(_snackbarId, true));
        });
        bar.addView(button);
        // The bar is the token, so this timeout can be cancelled for this bar alone; duration 4000
        // removes the bar 4 s after it is shown and reports false.
        m_handler.postAtTime(() -> {
            content.removeView(bar);
            _callback.callback(new ShowSnackbarCall.Response(_snackbarId, false));
        }, bar, SystemClock.uptimeMillis() + _duration);
        // Position 1 puts the bar at the top; 0 and any other value put it at the bottom.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                _position == 1 ? Gravity.TOP : Gravity.BOTTOM));
        m_snackbar = bar;
    }

    private void closeSnackbar() {
        if (m_snackbar != null) {
            // Cancels its timeout, so a bar closed this way reports nothing to its callback.
            m_handler.removeCallbacksAndMessages(m_snackbar);
            ((ViewGroup) ((Activity) m_webView.getContext()).findViewById(android.R.id.content)).removeView(m_snackbar);
            m_snackbar = null;
        }
    }
    // </editor-fold>

    /**
     * The stored event pushes of the tapp this web view shows (null when there are none, or the
     * view shows no tapp).
     */
    @Override
    public ArrayList<JsonPushEventModel> getLastPushNotifications() {
        // The web view's tag holds its Tab; the tapp id becomes the string key that notifications
        // are grouped by.
        Tab tab = (Tab) m_webView.getTag();
        return tab == null ? null : C2DMMessageManager.getInstance().getGroupedNotifications(String.valueOf(tab.getTappID()));
    }

    // <editor-fold desc="battery">
    @Override
    public void registerBatteryStatus(Callback<BatteryStatusCall.BatteryInfo> _callback) {
        m_callbacks.put(ChaynsWebViewCallback.BATTERY_STATUS, _callback);
        // One receiver serves every registration; only the callback in the map is replaced.
        if (m_batteryReceiver == null) {
            m_batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    fire(ChaynsWebViewCallback.BATTERY_STATUS, batteryInfo(intent));
                }
            };
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
            // and then each change.
            SlitteApp.getAppContext().registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public BatteryStatusCall.BatteryInfo getBatteryInfo() {
        // A null receiver only returns the last sticky battery intent, without registering
        // anything.
        return batteryInfo(SlitteApp.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    /**
     * Voltage in V, temperature in degrees Celsius, current in mA.
     */
    private BatteryStatusCall.BatteryInfo batteryInfo(Intent _intent) {
        // 0 means running on battery, which gives plug type NONE and the plugged flag false.
        int plugged = _intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        String plugType = plugged == BatteryManager.BATTERY_PLUGGED_USB ? "USB"
                : plugged == BatteryManager.BATTERY_PLUGGED_AC ? "AC"
                : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "WIRELESS" : "NONE";
        String status;
        switch (_intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            case BatteryManager.BATTERY_STATUS_CHARGING: status = "CHARGING"; break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING: status = "DISCHARGING"; break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: status = "NOT_CHARGING"; break;
            case BatteryManager.BATTERY_STATUS_FULL: status = "FULL"; break;
            default: status = "UNKNOWN";
        }
        BatteryManager batteryManager = (BatteryManager) SlitteApp.getAppContext().getSystemService(Context.BATTERY_SERVICE);
        // Voltage comes in mV and temperature in tenths of a degree, so 4200 and 285 give 4.2 V
        // and 28.5 degrees; level and scale pass through as they are, and the current in
        // microamperes is divided by 1000.
        return new BatteryStatusCall.BatteryInfo(plugType,
                _intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f,
                _intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                _intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                _intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0),
                plugged != 0,
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000f,
                status);
    }
    // </editor-fold>

    // <editor-fold desc="device state">
    private final Runnable m_deviceStateTick = new Runnable() {
        @Override
        public void run() {
            // The tick goes on only while a DEVICE_STATE callback is registered; once it is
            // removed, for example by removeCallbacks, the next tick ends without rescheduling.
            if (m_callbacks.containsKey(ChaynsWebViewCallback.DEVICE_STATE)) {
                fire(ChaynsWebViewCallback.DEVICE_STATE, getDeviceStateInfo());
                m_handler.postDelayed(this, DEVICE_STATE_INTERVAL);
            }
        }
    };

    @Override
    public void registerDeviceState(Callback<DeviceStateCall.DeviceStateInfo> _callback) {
        // Drops a pending tick so a second registration does not start a second loop; the first
        // report comes after DEVICE_STATE_INTERVAL.
        m_handler.removeCallbacks(m_deviceStateTick);
        m_callbacks.put(ChaynsWebViewCallback.DEVICE_STATE, _callback);
        m_handler.postDelayed(m_deviceStateTick, DEVICE_STATE_INTERVAL);
    }

    /**
     * Memory in kB from /proc/meminfo; CPU usage in percent from /proc/stat since the last
     * reading (since boot at the first). What can't be read stays 0.
     */
    @Override
    public DeviceStateCall.DeviceStateInfo getDeviceStateInfo() {
        Map<String, Float> memory = new HashMap<>();
        float cpuUsage = 0;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
             BufferedReader stat = new BufferedReader(new FileReader("/proc/stat"))) {
            // Each line looks like "MemTotal:       3951236 kB": the first token, colon included,
            // is the key and the second the value in kB.
            for (String line; (line = meminfo.readLine()) != null; ) {
                String[] parts = line.split("\\s+");
                memory.put(parts[0], Float.parseFloat(parts[1]));
            }
            // cpu user nice system idle iowait irq softirq ...
            String[] cpu = stat.readLine().trim().split("\\s+");
            // Token 0 is the "cpu" label, so idle time is idle plus iowait at tokens 4 and 5, and
            // the total sums every number from token 1 on.
            long idle = Long.parseLong(cpu[4]) + Long.parseLong(cpu[5]);
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            // At the first reading the base is 0, so usage covers the time since boot; when the
            // total has not grown, usage stays 0 instead of dividing by zero. Example: base idle
            // 800 and total 1000, now idle 850 and total 1100, gives 100 × (1 − 50/100) = 50.
            if (total > m_cpuTotal) {
                cpuUsage = 100f * (1 - (idle - m_cpuIdle) / (float) (total - m_cpuTotal));
            }
            // The base moves on at every reading, so each caller, the periodic tick among them,
            // measures from the reading before it.
            m_cpuIdle = idle;
            m_cpuTotal = total;
        } catch (IOException e) {
            Logger.e("device state not readable", e);
        }
        // Keys carry their colon as read from /proc/meminfo.
        return new DeviceStateCall.DeviceStateInfo(kB(memory, "MemTotal:"), kB(memory, "MemFree:"),
                kB(memory, "Cached:"), kB(memory, "SwapTotal:"), kB(memory, "SwapFree:"), cpuUsage);
    }

    /**
     * A key that was not read gives 0.
     */
    private static float kB(Map<String, Float> _memory, String _key) {
        Float value = _memory.get(_key);
        return value != null ? value : 0;
    }
    // </editor-fold>

    @Override
    public boolean isNFCEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(SlitteApp.getAppContext());
        // getDefaultAdapter returns null on a device without NFC.
        return adapter != null && adapter.isEnabled();
    }

    // <editor-fold desc="permissions">
    /**
     * Requests the manifest's permissions that are not granted yet; the answer comes through
     * {@link #onRequestPermissionsResult}, or at once when nothing is missing.
     */
    @Override
    public void onRequestOtaPermissions(Callback<OtaRequestPermissionsCall.RequestPermissionsResult> _callback) {
        Activity activity = (Activity) m_webView.getContext();
        ArrayList<String> missing = new ArrayList<>();
        try {
            // requestedPermissions lists what the manifest asks for and is null when it asks for
            // none.
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (int i = 0; requested != null && i < requested.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, requested[i]) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(requested[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("own package not found", e);
        }

        // With nothing missing the callback answers at once with an empty list, and no dialog
        // shows.
        if (missing.isEmpty()) {
            _callback.callback(new OtaRequestPermissionsCall.RequestPermissionsResult(true, missing));
        } else {
            // The callback waits in the map until onRequestPermissionsResult answers it.
            m_callbacks.put(ChaynsWebViewCallback.OTA_PERMISSIONS, _callback);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_OTA_PERMISSIONS);
        }
    }

    /**
     * To be called by the hosting activity with its permission results.
     */
    public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
        if (_requestCode == REQUEST_OTA_PERMISSIONS) {
            ArrayList<String> missing = new ArrayList<>();
            // Each denied permission is listed; the result is granted only when none was denied,
            // so an empty result array also counts as granted.
            for (int i = 0; i < _permissions.length; i++) {
                if (_grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    missing.add(_permissions[i]);
                }
            }
            fire(ChaynsWebViewCallback.OTA_PERMISSIONS, new OtaRequestPermissionsCall.RequestPermissionsResult(missing.isEmpty(), missing));
            // Removed after the answer, so the callback is told once.
            m_callbacks.remove(ChaynsWebViewCallback.OTA_PERMISSIONS);
        }
    }
    // </editor-fold>

    // <editor-fold desc="interaction indicator">
    private final Runnable m_indicatorEnd = new Runnable() {
        // Ends the indicator when its duration runs out and tells the page.
        @Override
        public void run() {
            // The callback is read before hideInteractionIndicator, which removes it from the map.
            Callback<Void> callback = m_callbacks.get(ChaynsWebViewCallback.INTERACTION_INDICATOR);
            hideInteractionIndicator();
            callback.callback(null);
        }
    };

    /**
     * A running bar over the top of the page, shown after delay ms for duration ms.
     */
    @Override
    public void showInteractionIndicator(final int _duration, int _delay, final boolean _resetOnInteraction,
                                         final String _foregroundColor, final String _backgroundColor, Callback<Void> _callback) {
        // An indicator shown or waiting before is removed first, with its callback, so it never
        // reports.
        hideInteractionIndicator();
        m_callbacks.put(ChaynsWebViewCallback.INTERACTION_INDICATOR, _callback);
        // Runs after delay ms: builds an indeterminate horizontal bar, adds it to the web view and
        // starts the duration timer.
        m_indicatorShow = () -> {
            m_indicator = new ProgressBar(m_webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            m_indicator.setIndeterminate(true);
            if (_foregroundColor != null) {
                // Colours are strings for Color.parseColor; a null colour keeps the bar's default
                // look.
                m_indicator.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(_foregroundColor)));
            }
            if (_backgroundColor != null) {
                m_indicator.setBackgroundColor(Color.parseColor(_backgroundColor));
            }
            m_webView.addView(m_indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (_resetOnInteraction) {
                // Each touch restarts the duration, so the bar ends duration ms after the last
                // touch: duration 3000 and a touch 2000 ms in end it at 5000 ms. Returning false
                // lets the page handle the touch too.
                m_webView.setOnTouchListener((v, event) -> {
                    m_handler.removeCallbacks(m_indicatorEnd);
                    m_handler.postDelayed(m_indicatorEnd, _duration);
                    return false;
                });
            }
            m_handler.postDelayed(m_indicatorEnd, _duration);
        };
        // Kept in m_indicatorShow so a hide before delay ms cancels it.
        m_handler.postDelayed(m_indicatorShow, _delay);
    }

    @Override
    public void hideInteractionIndicator() {
        // Cancels the pending show and end steps; the touch listener is cleared only when the bar
        // was added.
        m_handler.removeCallbacks(m_indicatorShow);
        m_handler.removeCallbacks(m_indicatorEnd);
        m_callbacks.remove(ChaynsWebViewCallback.INTERACTION_INDICATOR);
        if (m_indicator != null) {
            m_webView.setOnTouchListener(null);
            m_webView.removeView(m_indicator);
            m_indicator = null;
        }
    }
    // </editor-fold>

    // <editor-fold desc="camera">
    private static final int REQUEST_QR_SCAN = 18;
    /**
     * Camera of the hidden QR scan; it is released before another is opened.
     */
    private Camera m_qrCamera;
    /**
     * Camera and recorder of the camera recorder, set together by startCameraRecorder and released
     * together by stopCameraRecorder.
     */
    private Camera m_recorderCamera;
    private MediaRecorder m_recorder;
    /**
     * Video file of the running recording and the picture file its snaps are saved to.
     */
    private File m_video;
    private File m_snapFile;

    /**
     * The answer comes back through fireQRCodeResult, from the host activity's onActivityResult.
     */
    @Override
    public void scanQRCode(QRScanCall.CameraType _cameraType, Callback<String> _callback) {
        // Stored first; the page hears nothing until the host passes the scan result to
        // fireQRCodeResult.
        m_callbacks.put(ChaynsWebViewCallback.QR_CODE, _callback);
        ((Activity) m_webView.getContext()).startActivityForResult(new Intent(m_webView.getContext(), CameraActivity.class)
                .putExtra(CameraActivity.INTENT_EXTRA_CAMERA_ID, CameraActivity.cameraId(_cameraType == QRScanCall.CameraType.FRONT)), REQUEST_QR_SCAN);
    }

    @Override
    public void hiddenQRScan(boolean _enabled, QRScanCall.CameraType _cameraType, Callback<String> _callback) {
        // Any earlier scan is stopped and its camera released first, so calling with enabled false
        // just ends the scan.
        m_callbacks.remove(ChaynsWebViewCallback.HIDDEN_QR_SCAN);
        if (m_qrCamera != null) {
            // The preview callback is removed before release, so no frame reaches a released
            // camera.
            m_qrCamera.setPreviewCallback(null);
            m_qrCamera.release();
            m_qrCamera = null;
        }
        if (_enabled) {
            m_callbacks.put(ChaynsWebViewCallback.HIDDEN_QR_SCAN, _callback);
            m_qrCamera = openCamera(_cameraType == QRScanCall.CameraType.FRONT);
            // Every preview frame is decoded, and each frame with a code fires the callback, so a
            // code held in view is reported again and again.
            m_qrCamera.setPreviewCallback((data, camera) -> {
                String code = CameraActivity.decode(data, camera);
                if (code != null) {
                    fire(ChaynsWebViewCallback.HIDDEN_QR_SCAN, code);
                }
            });
            m_qrCamera.startPreview();
        }
    }

    /**
     * A camera whose preview goes to a texture nobody shows.
     */
    private static Camera openCamera(boolean _front) {
        Camera camera = Camera.open(CameraActivity.cameraId(_front));
        try {
            // The preview must have a target before it can start.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            // On failure the camera is still returned, without a preview target.
            Logger.e("no camera preview", e);
        }
        return camera;
    }

    /**
     * The video goes to a new file in folderName under the app's external files, at the
     * quality's size (LOW 320x240, MEDIUM 640x480, HIGH 1280x720); a videoDuration of 0 records
     * without limit.
     */
    @Override
    public void startCameraRecorder(boolean _enabled, CameraRecorderStartCall.CameraType _cameraType, CameraRecorderStartCall.VideoQuality _videoQuality,
                                    int _videoDuration, String _folderName, String _snapFileName, CameraRecorderStartCall.VideoEncoding _videoEncoding) {
        // Any running recording is stopped and its camera released first; with enabled false
        // nothing more happens.
        stopCameraRecorder();
        if (!_enabled) {
            return;
        }
        // without names, the files go straight into the app's folder, the snapshot named like the video
        File folder = _folderName != null ? new File(SlitteApp.getAppContext().getExternalFilesDir(null), _folderName)
                : SlitteApp.getAppContext().getExternalFilesDir(null);
        // Creates the folder when it is missing.
        folder.mkdirs();
        boolean h263 = _videoEncoding == CameraRecorderStartCall.VideoEncoding.H263;
        // One timestamp names both files, so a snapshot and its video share it.
        long time = System.currentTimeMillis();
        m_snapFile = new File(folder, _snapFileName != null ? _snapFileName : "snap_" + time + ".jpg");
        m_video = new File(folder, "video_" + time + (h263 ? ".3gp" : ".mp4"));
        m_recorderCamera = openCamera(_cameraType == CameraRecorderStartCall.CameraType.FRONT);
        // The camera must be unlocked before MediaRecorder can take it over.
        m_recorderCamera.unlock();
        m_recorder = new MediaRecorder();
        m_recorder.setCamera(m_recorderCamera);
        m_recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        m_recorder.setOutputFormat(h263 ? MediaRecorder.OutputFormat.THREE_GPP : MediaRecorder.OutputFormat.MPEG_4);
        // H263 goes into a 3GP file; MPEG becomes MPEG-4 SP and any other encoding H.264, both in
        // MP4.
        m_recorder.setVideoEncoder(h263 ? MediaRecorder.VideoEncoder.H263
                : _videoEncoding == CameraRecorderStartCall.VideoEncoding.MPEG ? MediaRecorder.VideoEncoder.MPEG_4_SP : MediaRecorder.VideoEncoder.H264);
        // The quality's ordinal indexes the size arrays, so LOW, MEDIUM, HIGH must stay in that
        // order; MEDIUM, ordinal 1, gives 640x480.
        int quality = _videoQuality.ordinal();
        m_recorder.setVideoSize(new int[]{320, 640, 1280}[quality], new int[]{240, 480, 720}[quality]);
        // Seconds to ms: 30 becomes 30000, and 0 means no limit to MediaRecorder.
        m_recorder.setMaxDuration(_videoDuration * 1000);
        m_recorder.setOutputFile(m_video.getPath());
        try {
            // prepare must follow all the settings above, and start must follow prepare.
            m_recorder.prepare();
            m_recorder.start();
        } catch (IOException e) {
            Logger.e("camera recorder not started", e);
            // The recorder and camera are released again.
            stopCameraRecorder();
        }
    }

    private void stopCameraRecorder() {
        if (m_recorder != null) {
            try {
                m_recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no video was recorded (or it had already reached its duration)
                Logger.e("camera recorder stopped without video", e);
            }
            // The recorder is released before its camera.
            m_recorder.release();
            m_recorder = null;
            m_recorderCamera.release();
            m_recorderCamera = null;
        }
    }

    /**
     * The callback gets the path of the saved picture (null while no recorder runs). With a
     * videoServerUrl the recording ends there and its video is POSTed to that URL.
     */
    @Override
    public void snapCameraRecorder(final Callback<String> _callback, final String _videoServerUrl) {
        if (m_recorderCamera == null) {
            _callback.callback(null);
            return;
        }
        // Kept in a local so the picture goes to this recording's file even if another recording
        // starts first; every snap of one recording overwrites the same file.
        final File snapFile = m_snapFile;
        m_recorderCamera.takePicture(null, null, (data, camera) -> {
            try (OutputStream out = new FileOutputStream(snapFile)) {
                out.write(data);
            } catch (IOException e) {
                Logger.e("snap not saved", e);
            }
            // The path is passed even when saving failed.
            _callback.callback(snapFile.getPath());
            if (_videoServerUrl != null) {
                // The video file is taken before stopCameraRecorder ends the recording, which
                // finishes the file before the upload reads it.
                final File video = m_video;
                stopCameraRecorder();
                new Thread(() -> uploadVideo(video, _videoServerUrl)).start();
            }
        });
    }

    /**
     * The body is the raw file; the content type follows the extension, 3GP or MP4.
     */
    private static void uploadVideo(File _video, String _url) {
        try (InputStream in = new FileInputStream(_video)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", _video.getName().endsWith(".3gp") ? "video/3gpp" : "video/mp4");
            try (OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Reading the response code completes the request; the code is only logged.
            Logger.i("video uploaded: " + conn.getResponseCode());
        } catch (IOException e) {
            Logger.e("video not uploaded", e);
        }
    }
    // </editor-fold>

    // <editor-fold desc="ui factory">

    private FrameLayout m_pageOverlay;
    /**
     * Only one floating button exists; showFABButton replaces it.
     */
    private FrameLayout m_fab;
    private ChaynsWaitcursor m_waitcursor;
    /**
     * Only stored for the page; nothing here applies it.
     */
    private int m_savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * The web view must live in an Activity; the casts here fail otherwise.
     */
    private Activity activity() {
        return (Activity) m_webView.getContext();
    }

    private int dp(int _dp) {
        // Example: 56 dp at a density of 2 gives 112 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp, m_webView.getResources().getDisplayMetrics());
    }

    /**
     * The layer over the page that holds its floating button and wait cursor; it is shown only
     * while the page is, so another tapp's page never shows them.
     */
    private FrameLayout pageOverlay() {
        if (m_pageOverlay == null) {
            // Created on first use and added once to the activity's content frame.
            m_pageOverlay = new FrameLayout(m_webView.getContext());
            ((ViewGroup) activity().findViewById(android.R.id.content)).addView(m_pageOverlay);
            // Its visibility follows the web view being attached to or detached from the window.
            m_webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    m_pageOverlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    m_pageOverlay.setVisibility(View.GONE);
                }
            });
        }
        return m_pageOverlay;
    }

    /**
     * The button (image loaded from its URL) at the end of the toolbar of the page's tapp; it is
     * kept per tapp (ActionBarWebButtonManager), so it comes back with the tapp.
     */
    @Override
    public void showCaptionButton(String _image, Callback<Void> _callback) {
        Tab tab = (Tab) m_webView.getTag();
        // Stored per tab before the redraw, so the toolbar shows the saved button for that tapp.
        BaseNavigationManager.getINSTANCE().onSaveWebButton(tab, new ActionBarWebButtonManager.WebButtonDataHolder(_image, _callback));
        showCaptionButton(tab);
    }

    @Override
    public void hideCaptionButton() {
        Tab tab = (Tab) m_webView.getTag();
        // The saved button is cleared, then the toolbar is redrawn from what is saved.
        BaseNavigationManager.getINSTANCE().onSaveWebButton(tab, null);
        showCaptionButton(tab);
    }

    private void showCaptionButton(Tab _tab) {
        Toolbar toolbar = (Toolbar) activity().findViewById(R.id.tbMain);
        // Nothing is drawn when the activity has no main toolbar or the page has no tab.
        if (toolbar != null && _tab != null) {
            ActionBarWebButtonManager.getInstance().showButton(toolbar, _tab.getTappID());
        }
    }

    /**
     * Shows or hides the main screen's title image (cover).
     */
    @Override
    public void toggleTitleImage(boolean _show) {
        // Only the main screen has a title image; elsewhere nothing happens.
        if (activity() instanceof SlitteActivity) {
            ((SlitteActivity) activity()).getActionBarManager().hideTitleImage(!_show);
        }
    }

    @Override
    public void enablePTR(boolean _enable) {
        BaseNavigationManager.getINSTANCE().pullToRefresh(_enable);
    }

    /**
     * A round button at the bottom of the page: the icon font glyph icon and the title, in
     * textColor on color (both "#RRGGBB"; white on the toolbar colour when left out), with the
     * badge at its corner and a spinner over it for Progress.INDETERMINATE.
     */
    @Override
    public void showFABButton(String _title, int _icon, String _color, String _textColor, String _badge, UpdateFloatingActionButtonCall.Progress _progress,
                              UpdateFloatingActionButtonCall.FAB_POSITION _position, int _visibility, final Callback<Void> _callback) {
        // The earlier button is removed first, so one button shows at a time.
        hideFABButton();
        Context context = m_webView.getContext();
        int size = dp(56);
        m_fab = new FrameLayout(context);

        IconTextView button = new IconTextView(context);
        // The icon is a single char code of the icon font, 0 for none: icon 0 with title "Add"
        // gives "Add", and an icon with that title gives the glyph, a space and "Add".
        String text = _icon != 0 ? String.valueOf((char) _icon) : "";
        if (!TextUtils.isEmpty(_title)) {
            text += (text.isEmpty() ? "" : " ") + _title;
        }
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(size);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setTextColor(_textColor != null ? Color.parseColor(_textColor) : Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        // Without a colour the button takes the toolbar colour.
        background.setColor(_color != null ? Color.parseColor(_color) : ColorManager.getINSTANCE().getToolbar());
        // The radius is half the 56 dp height, which rounds the ends fully.
        background.setCornerRadius(size / 2f);
        button.setBackground(background);
        button.setOnClickListener(v -> _callback.callback(null));
        m_fab.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));

        // The spinner sits centred over the button, 56 dp square.
        if (_progress == UpdateFloatingActionButtonCall.Progress.INDETERMINATE) {
            m_fab.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        if (!TextUtils.isEmpty(_badge)) {
            TextView badge = new TextView(context);
            badge.setText(_badge);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(20));
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setColor(Color.RED);
            badgeBackground.setCornerRadius(dp(10));
            badge.setBackground(badgeBackground);
            // The badge sits on the top end corner, 20 dp high, white on red.
            m_fab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(20), Gravity.TOP | Gravity.END));
        }

        // LEFT goes to the start, CENTER to the middle, anything else to the end.
        int gravity = _position == UpdateFloatingActionButtonCall.FAB_POSITION.LEFT ? Gravity.START
                : _position == UpdateFloatingActionButtonCall.FAB_POSITION.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
        params.setMargins(dp(16), dp(16), dp(16), dp(16));
        // A View visibility constant, applied as given.
        m_fab.setVisibility(_visibility);
        // Added to the page overlay, so it hides when the page leaves the window.
        pageOverlay().addView(m_fab, params);
    }

    @Override
    public void hideFABButton() {
        if (m_fab != null) {
            pageOverlay().removeView(m_fab);
            m_fab = null;
        }
    }

    /**
     * While a callback is registered, a back press goes to the page (onBackButtonPressed) instead
     * of navigating.
     */
    @Override
    public void registerBackButtonClick(Callback<Void> _callback) {
        m_callbacks.put(ChaynsWebViewCallback.BACK_BUTTON, _callback);
    }

    @Override
    public void unregisterBackButtonClick() {
        m_callbacks.remove(ChaynsWebViewCallback.BACK_BUTTON);
    }

    public boolean isBackButtonRegistered() {
        return m_callbacks.containsKey(ChaynsWebViewCallback.BACK_BUTTON);
    }

    @Override
    public void onBackButtonPressed() {
        // The callback gets null; nothing happens when none is registered.
        fire(ChaynsWebViewCallback.BACK_BUTTON, null);
    }

    @Override
    public void showWaitcursor(boolean _show) {
        // Showing twice adds one cursor; hiding without one does nothing.
        if (_show && m_waitcursor == null) {
            m_waitcursor = new ChaynsWaitcursor(m_webView.getContext());
            pageOverlay().addView(m_waitcursor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (!_show && m_waitcursor != null) {
            pageOverlay().removeView(m_waitcursor);
            m_waitcursor = null;
        }
    }

    /**
     * Orientations are ActivityInfo.SCREEN_ORIENTATION_* values.
     */
    @Override
    public void saveScreenOrientation(int _orientation) {
        m_savedOrientation = _orientation;
    }

    @Override
    public int getScreenOrientation() {
        // Only the two broad values come back; reverse and sensor orientations are reported as
        // plain landscape or portrait.
        return activity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public int getSavedScreenOrientation() {
        return m_savedOrientation;
    }

    @Override
    public void setScreenOrientation(int _orientation) {
        // The value goes straight to setRequestedOrientation.
        activity().setRequestedOrientation(_orientation);
    }

    /**
     * The screen stays on while the page is shown.
     */
    @Override
    public void setKeepScreenOn(boolean _enable) {
        m_webView.setKeepScreenOn(_enable);
    }
    // </editor-fold>

    // <editor-fold desc="ui action factory">
    private Dialog m_window;
    /**
     * Data given to closeCurrentView, read by the window's dismiss listener in openInternalURL.
     */
    private String m_closeData;

    @Override
    public void refreshView(int _actionId, boolean _refresh) {
        if (_refresh) {
            // With refresh false nothing happens.
            m_webView.reload();
        }
    }

    /**
     * Repeat index -1 plays the pattern once; the pattern is off and on durations in ms, starting
     * with a pause.
     */
    @Override
    public void vibrate(long[] _pattern) {
        ((Vibrator) SlitteApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(_pattern, -1);
    }

    @Override
    public void closeCurrentView(CloseInternalURLCall.CloseInternalURLCallData _data) {
        // Stored before closing, so the dismiss listener can hand it to the page that opened the
        // window.
        m_closeData = _data.getData();
        closeCurrentView();
    }

    /**
     * Closes the window the page was opened in (openInternalURL), or its own screen; the main
     * screen stays.
     */
    @Override
    public void closeCurrentView() {
        if (m_window != null) {
            // m_window is set only for a page opened through openInternalURL.
            m_window.dismiss();
        } else if (!(activity() instanceof SlitteActivity)) {
            // A page in another activity closes that activity; on the main screen nothing closes.
            activity().finish();
        }
    }

    /**
     * A window over the app with its own page; the callback gets what the page closed it with
     * (closeCurrentView), null when it was closed otherwise.
     */
    @Override
    public void openInternalURL(String _body, String _windowTitle, boolean _windowHidden, ShowInternalURL.TYPE _type, ShowInternalURL.ANIMATION _animation,
                                final Callback<String> _callback) {
        // The window uses the light device theme; the new page has its own ChaynsCalls.
        final Dialog window = new Dialog(activity(), android.R.style.Theme_DeviceDefault_Light);
        final ChaynsWebView page = new ChaynsWebView(activity());
        // The new page's calls learn their window, so their closeCurrentView dismisses it rather
        // than the activity.
        page.getChaynsCalls().m_window = window;
        if (_windowHidden) {
            // requestWindowFeature must come before setContentView.
            window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            window.setTitle(_windowTitle);
        }
        window.setContentView(page);
        // HTML is loaded as data with no base URL; any other type treats the body as a URL.
        if (_type == ShowInternalURL.TYPE.HTML) {
            page.loadDataWithBaseURL(null, _body, "text/html", "utf-8", null);
        } else {
            page.loadUrl(_body);
        }
        // Only FADE and SLIDE animate; SLIDE comes in from the left.
        if (_animation == ShowInternalURL.ANIMATION.FADE || _animation == ShowInternalURL.ANIMATION.SLIDE) {
            page.startAnimation(AnimationUtils.loadAnimation(activity(), _animation == ShowInternalURL.ANIMATION.FADE ? android.R.anim.fade_in : android.R.anim.slide_in_left));
        }
        window.setOnDismissListener(dialog -> {
            // The close data is read before the page's callbacks are removed and the page
            // destroyed; it is null when the window was closed without data from closeCurrentView.
            _callback.callback(page.getChaynsCalls().m_closeData);
            page.getChaynsCalls().removeCallbacks();
            page.destroy();
        });
        window.show();
    }

    /**
     * The slider shows the URLs, then the picture items, from startPicture on; without any, none
     * opens.
     */
    @Override
    public void showImageViewer(int _startPicture, ArrayList<String> _urls, ArrayList<ShowPictureCall.PictureItem> _pictures) {
        // URLs come first, then pictures, so startPicture counts across both: 2 URLs and 3
        // pictures give 5 images, and startPicture 2 opens the first picture.
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; _urls != null && i < _urls.size(); i++) {
            images.add(new Image(_urls.get(i), null, null, null));
        }
        for (int i = 0; _pictures != null && i < _pictures.size(); i++) {
            ShowPictureCall.PictureItem picture = _pictures.get(i);
            images.add(new Image(picture.getUrl(), picture.getDataUrl(), picture.getTitle(), picture.getDescription()));
        }
        if (images.isEmpty()) {
            return;
        }
        activity().startActivity(new Intent(activity(), SliderNineActivity.class)
                .putParcelableArrayListExtra(SliderNineActivity.INTENT_EXTRA_IMAGES, images)
                .putExtra(SliderNineActivity.INTENT_EXTRA_START, _startPicture));
    }

    @Override
    public void openExternalUrl(String _url) {
        // The system picks an app for the URL; with none, startActivity throws
        // ActivityNotFoundException.
        activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
    }

    /**
     * A home screen shortcut to this page's tapp, named name (the tapp's name when empty).
     */
    @Override
    public void createTappShortcut(String _name, String _uuid) {
        Tab tab = (Tab) m_webView.getTag();
        // A page with no tab makes no shortcut.
        if (tab == null) {
            return;
        }
        // The shortcut gets a fresh Tab holding only the tapp id and name.
        Tab shortcut = new Tab();
        shortcut.setTappID(tab.getTappID());
        shortcut.setText(TextUtils.isEmpty(_name) ? tab.getText() : _name);
        ShortcutBuilder.createShortcut(shortcut);
    }

    @Override
    public void selectAlbumByName(String _title) {
        // Only logged.
        Logger.i("no album view in this app, album not shown: " + _title);
    }

    @Override
    public void selectAlbumById(long _id) {
        Logger.i("no album view in this app, album not shown: " + _id);
    }

    /**
     * The video (its URL) goes to the system's player.
     */
    @Override
    public void showVideo(String _body) {
        activity().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(_body), "video/*"));
    }

    @Override
    public void removeSubTapp(int _pid) {
        // The menu is refreshed after each change, on the main screen only.
        SubTappManager.getINSTANCE().removeSubTapp(_pid);
        updateMenu();
    }

    @Override
    public void createOrUpdateSubTapp(Tapp _tapp) {
        SubTappManager.getINSTANCE().createOrUpdateSubTapp(_tapp);
        updateMenu();
    }

    private void updateMenu() {
        if (activity() instanceof SlitteActivity) {
            ((SlitteActivity) activity()).update();
        }
    }

    /**
     * The main screen selects the tapp (by id from any screen, through the bus); data are the
     * params added to its URL.
     */
    @Override
    public void selectTappByName(String _title, String _data) {
        // Nothing happens outside the main screen.
        if (activity() instanceof SlitteActivity) {
            ((SlitteActivity) activity()).selectTappByName(_title, _data);
        }
    }

    @Override
    public void selectTappById(int _id, String _data) {
        EventBus.getInstance().post(new OnSelectTapEvent(_id, _data, OnSelectTapEvent.TapEventType.TAPPID, false));
    }

    @Override
    public void selectTappByPositition(int _position, String _data) {
        if (activity() instanceof SlitteActivity) {
            ((SlitteActivity) activity()).selectTappByPosition(_position, _data);
        }
    }

    @Override
    public void selectTappByShowName(String _name, String _data) {
        if (activity() instanceof SlitteActivity) {
            ((SlitteActivity) activity()).selectTappByShowName(_name, _data);
        }
    }
    // </editor-fold>
}
