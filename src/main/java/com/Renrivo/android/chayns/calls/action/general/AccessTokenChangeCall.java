/*
 * Turns access-token change notifications on or off. When enabled is true and a callback name is
 * set, it registers a listener that hands each new GlobalInformation value to injectJavascript
 * under that callback name. When enabled is false, it unregisters the listener.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;

public class AccessTokenChangeCall extends BaseChaynsCall {

    private boolean enabled;
    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // When enabled is true but callback is null, nothing happens: the listener is neither
        // registered nor unregistered.
        if (enabled) {
            if(callback != null) {
                _requestHandler.getCallInterface().registerAccessTokenChange(new Callback<GlobalInformation>() {
                    @Override
                    public void callback(GlobalInformation value) {
                        injectJavascript(_requestHandler, callback, value);
                    }
                });
            }
        } else {
            _requestHandler.getCallInterface().unregisterAccessTokenChange();
        }
    }
}
