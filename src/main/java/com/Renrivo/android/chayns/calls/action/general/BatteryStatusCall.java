/*
 * Subscribes a callback name to battery status updates and also delivers the current reading at
 * once. call registers a listener for later BatteryInfo values, then fetches getBatteryInfo and
 * injects that value too. This way the page gets a first value without waiting for a change.
 * BatteryInfo holds the reading, with the plug type reduced to one of four enum values.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class BatteryStatusCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        if(callback != null) {
            _requestHandler.getCallInterface().registerBatteryStatus(new Callback<BatteryInfo>() {
                @Override
                public void callback(BatteryInfo value) {
                    injectJavascript(_requestHandler, callback, value);
                }
            });
            // This immediate snapshot follows the registration and goes to the same callback name,
            // so the page can receive several values in a row.
            injectJavascript(_requestHandler, callback, _requestHandler.getCallInterface().getBatteryInfo());
        }
    }

    public static class BatteryInfo {

        /**
         * The plug type is matched ignoring case: "usb" becomes USB, "Ac" becomes AC, and any
         * other text, such as "DOCK", becomes NONE.
         */
        public BatteryInfo(String _plugType, float _voltage, float _temperature, int _level,
                           int _scale, boolean _chargingEnabled, float _current, String _status) {

            if(_plugType.equalsIgnoreCase("USB")) {
                plugType = PlugType.USB;
            } else if(_plugType.equalsIgnoreCase("AC")) {
                plugType = PlugType.AC;
            } else if(_plugType.equalsIgnoreCase("WIRELESS")) {
                plugType = PlugType.WIRELESS;
            } else {
                plugType = PlugType.NONE;
            }

            voltage = _voltage;
            temperature = _temperature;
            level = _level;
            scale = _scale;
            chargingEnabled = _chargingEnabled;
            current = _current;
            status = _status;
        }

        private enum PlugType {
            USB, AC, WIRELESS, NONE
        }

        private PlugType plugType;
        private float voltage;
        private float temperature;
        private int level;
        private int scale;
        private boolean chargingEnabled;
        private float current;
        private String status;

        /**
         * Returns this same instance, not a new object.
         */
        public BatteryInfo getBatteryInfo() {
            return this;
        }
    }
}
