/*
 * Pairs or unpairs a Bluetooth device by MAC address and reports the outcome. call uses
 * pairBluetoothDevice when connect is true and unpairBluetoothDevice otherwise. Both hand an
 * Integer result to a callback, which wraps it in DevicePairCallResponse and passes it to
 * injectJavascript under the callback name.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class BluetoothPairCall extends BaseChaynsCall {
    @JSONRequired
    private String mac;
    @JSONRequired
    private boolean connect;
    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        // A null mac skips both branches, so no request is made and the callback never fires.
        if(mac != null) {
            if(connect) {
               _requestHandler.getCallInterface().pairBluetoothDevice(mac, new Callback<Integer>() {
                   @Override
                   public void callback(Integer value) {
                       injectJavascript(_requestHandler, callback, new DevicePairCallResponse(value));
                   }
               });
            } else {
                _requestHandler.getCallInterface().unpairBluetoothDevice(mac, new Callback<Integer>() {
                    @Override
                    public void callback(Integer value) {
                        injectJavascript(_requestHandler, callback, new DevicePairCallResponse(value));
                    }
                });
            }
        }
    }

    public class DevicePairCallResponse {

        private int paired;

        /**
         * The Integer from the call interface is unboxed into paired with its value unchanged.
         */
        DevicePairCallResponse(int _paired) {
            paired = _paired;
        }

        public int isPaired() {
            return paired;
        }
    }
}
