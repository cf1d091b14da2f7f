package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.action.general.BatteryStatusCall;
import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.action.general.GetLocationTrackingStateCall;
import com.Renrivo.android.chayns.calls.action.general.LocationTrackingCall;
import com.Renrivo.android.chayns.calls.action.general.OnTappVisibilityChanged;
import com.Renrivo.android.chayns.calls.action.general.OtaRequestPermissionsCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.chayns.calls.factories.UIFactory;
import com.Renrivo.android.chayns.calls.factories.UiActionFactory;

import java.util.ArrayList;

/**
 * The app's operations that the page calls reach.
 */
public interface CallInterface extends UIFactory, UiActionFactory {

    void registerAccessTokenChange(Callback<GlobalInformation> callback);

    void unregisterAccessTokenChange();

    void scanForBluetoothDevices(Callback<Object> callback);

    void stopBluetoothScan();

    void pairBluetoothDevice(String bluetoothAddress, Callback<Integer> callback);

    void unpairBluetoothDevice(String bluetoothAddress, Callback<Integer> callback);

    void closeDialog();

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

}
