package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.action.general.BatteryStatusCall;
import com.Renrivo.android.chayns.calls.action.general.CameraRecorderStartCall;
import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.action.general.GetLocationTrackingStateCall;
import com.Renrivo.android.chayns.calls.action.general.LocationTrackingCall;
import com.Renrivo.android.chayns.calls.action.general.OnTappVisibilityChanged;
import com.Renrivo.android.chayns.calls.action.general.OtaRequestPermissionsCall;
import com.Renrivo.android.chayns.calls.action.general.QRScanCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.chayns.calls.factories.BluetoothFactory;
import com.Renrivo.android.chayns.calls.factories.DialogFactory;
import com.Renrivo.android.chayns.calls.factories.LoginFactory;

import java.util.ArrayList;

/**
 * The app's operations that the page calls reach.
 */
public interface CallInterface extends BluetoothFactory, DialogFactory, LoginFactory {

    ArrayList<JsonPushEventModel> getLastPushNotifications();

    void registerLocationTracking(int minInterval, float minDistance, String postUrl, LocationTrackingCall.TrackingType type, int timeout,
                                  Callback<LocationTrackingCall.LocationTrackingResult> callback);

    void registerLocationTracking(int minInterval, float minDistance, String postUrl, LocationTrackingCall.TrackingType type, int timeout);

    void unregisterLocationTracking();

    GetLocationTrackingStateCall.LocationTrackingState getLocationTrackingState();

    /**
     * The callback gets each later battery change.
     */
    void registerBatteryStatus(Callback<BatteryStatusCall.BatteryInfo> callback);

    BatteryStatusCall.BatteryInfo getBatteryInfo();

    /**
     * The callback gets the memory and CPU state periodically.
     */
    void registerDeviceState(Callback<DeviceStateCall.DeviceStateInfo> callback);

    DeviceStateCall.DeviceStateInfo getDeviceStateInfo();

    boolean isNFCEnabled();

    void registerTappVisibilityChange(Callback<OnTappVisibilityChanged.TappEvent> callback);

    /**
     * Asks for the runtime permissions the app requests; the callback gets whether all were
     * granted and the missing ones.
     */
    void onRequestOtaPermissions(Callback<OtaRequestPermissionsCall.RequestPermissionsResult> callback);

    /**
     * Shows the indicator after delay for duration (ms); the callback is called when it ends.
     */
    void showInteractionIndicator(int duration, int delay, boolean resetOnInteraction, String foregroundColor, String backgroundColor, Callback<Void> callback);

    void hideInteractionIndicator();

    /**
     * enabled: records video of the camera into folderName for at most videoDuration seconds;
     * otherwise stops the recording.
     */
    void startCameraRecorder(boolean enabled, CameraRecorderStartCall.CameraType cameraType, CameraRecorderStartCall.VideoQuality videoQuality,
                             int videoDuration, String folderName, String snapFileName, CameraRecorderStartCall.VideoEncoding videoEncoding);

    /**
     * Saves a picture of the recording camera as its snapFileName; the callback gets the file.
     */
    void snapCameraRecorder(Callback<String> callback, String videoServerUrl);

    /**
     * enabled: the callback gets each QR code decoded from the camera's preview; otherwise stops.
     */
    void hiddenQRScan(boolean enabled, QRScanCall.CameraType cameraType, Callback<String> callback);

    /**
     * Opens the QR scan screen; the callback gets the decoded text, or null when cancelled.
     */
    void scanQRCode(QRScanCall.CameraType cameraType, Callback<String> callback);
}
