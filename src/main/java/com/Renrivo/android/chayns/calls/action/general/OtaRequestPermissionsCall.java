/*
 * Asks the call interface to request permissions and reports the outcome to the page. call passes
 * a callback to onRequestOtaPermissions. That callback hands the RequestPermissionsResult, a
 * success flag plus a list of missing rights, to injectJavascript under the callback name.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONOptionalRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public class OtaRequestPermissionsCall extends BaseChaynsCall {

    @JSONOptionalRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        // The request is made whether or not callback holds a name.
        _requestHandler.getCallInterface().onRequestOtaPermissions(new Callback<RequestPermissionsResult>() {
            @Override
            public void callback(RequestPermissionsResult value) {
                injectJavascript(_requestHandler, callback, value);
            }
        });

    }

    public static class RequestPermissionsResult {
        public RequestPermissionsResult(Boolean _successful, ArrayList<String> _missingRights) {
            missingRights = _missingRights;
            successful = _successful;
        }

        private ArrayList<String> missingRights;

        /**
         * successful is a boxed Boolean, so it can also hold null.
         */
        private Boolean successful;
    }
}
