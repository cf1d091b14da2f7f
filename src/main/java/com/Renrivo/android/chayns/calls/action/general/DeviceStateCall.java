/*
 * Subscribes a callback name to device state updates, covering memory, swap and CPU figures, and
 * sends the current state at once. call registers a listener that forwards each DeviceStateInfo to
 * injectJavascript. It then reads getDeviceStateInfo and injects that too, so the page gets an
 * initial value before any change. DeviceStateInfo only stores the six float figures as given.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class DeviceStateCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // A null callback skips both the registration and the initial snapshot.
        if(callback != null) {
            _requestHandler.getCallInterface().registerDeviceState(new Callback<DeviceStateInfo>() {
                @Override
                public void callback(DeviceStateInfo value) {
                    injectJavascript(_requestHandler, callback, value);
                }
            });
            injectJavascript(_requestHandler, callback, _requestHandler.getCallInterface().getDeviceStateInfo());
        }
    }



    public static class DeviceStateInfo {

        public DeviceStateInfo(float _memTotal, float _memFree, float _memCached,
                               float _swapTotal, float _swapFree, float _cpuUsage) {

            memTotal = _memTotal;
            memFree = _memFree;
            memCached = _memCached;
            swapTotal = _swapTotal;
            swapFree = _swapFree;
            cpuUsage = _cpuUsage;
        }

        private float memTotal;
        private float memFree;
        private float memCached;
        private float swapTotal;
        private float swapFree;
        private float cpuUsage;

        /**
         * Returns this instance itself.
         */
        public DeviceStateInfo getDeviceStateInfo() {
            return this;
        }
    }
}
