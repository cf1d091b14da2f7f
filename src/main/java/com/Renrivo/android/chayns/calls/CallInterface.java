package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.action.general.BatteryStatusCall;
import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.action.general.OnTappVisibilityChanged;
import com.Renrivo.android.chayns.calls.action.general.OtaRequestPermissionsCall;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * The app's operations that the page calls reach.
 */
public interface CallInterface {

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
}
