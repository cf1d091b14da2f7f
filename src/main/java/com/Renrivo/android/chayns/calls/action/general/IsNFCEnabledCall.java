/*
 * Asks the call interface whether NFC is enabled and returns the answer to the page as the enabled
 * field of IsNFCEnabledCallResponse.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;

public class IsNFCEnabledCall extends BaseChaynsCall {
    @JSONRequired
    private String callback;

    @Override
    public void call(BaseCallsInterface _requestHandler) {

        // The NFC state is queried only when there is a callback name to deliver it to.
        if(callback != null) {

            boolean result = _requestHandler.getCallInterface().isNFCEnabled();

            injectJavascript(_requestHandler, callback, new IsNFCEnabledCallResponse(result));
        }

    }

    private class IsNFCEnabledCallResponse {
        private boolean enabled;

        public IsNFCEnabledCallResponse(boolean _enabled) {
            enabled = _enabled;
        }

    }
}
