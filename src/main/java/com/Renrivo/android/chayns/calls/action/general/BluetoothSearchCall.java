/*
 * Starts or stops a Bluetooth device scan. With enabled true, call starts scanForBluetoothDevices
 * and forwards every value the scan reports to injectJavascript under the callback name. With
 * enabled false, it calls stopBluetoothScan. BluetoothSearchCallResponse copies a device's name,
 * MAC, UUID list, type and paired flag into plain fields for the reply.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.BluetoothDevice;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public class BluetoothSearchCall extends BaseChaynsCall {

    @JSONRequired
    private boolean enabled;
    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        if (enabled) {

            _requestHandler.getCallInterface().scanForBluetoothDevices(new Callback<Object>() {
                @Override
                public void callback(Object value) {
                    // The scan callback takes Object. BluetoothDevice values are copied into the
                    // response type, and any other value is forwarded unchanged.
                    if(value instanceof BluetoothDevice) {
                        injectJavascript(_requestHandler, callback, new BluetoothSearchCallResponse((BluetoothDevice) value));
                    } else {
                        injectJavascript(_requestHandler, callback, value);
                    }
                }
            });
        } else {
            _requestHandler.getCallInterface().stopBluetoothScan();
        }
    }

    private class BluetoothSearchCallResponse {

        private String name;
        private String mac;
        private ArrayList<String> uuids;
        private int type;
        private boolean paired;

        public BluetoothSearchCallResponse(BluetoothDevice _device) {
            this.name = _device.getName();
            this.mac = _device.getMacAddress();
            // The UUID list is stored exactly as getUUIDS returns it.
            this.uuids = _device.getUUIDS();
            this.type = _device.getType();
            this.paired = _device.isPaired();
        }
    }
}
