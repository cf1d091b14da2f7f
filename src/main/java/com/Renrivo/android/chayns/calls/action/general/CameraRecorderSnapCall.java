/*
 * Requests a snapshot from the camera recorder and reports the resulting string to the page. call
 * passes videoServerUrl, which this class never checks, to snapCameraRecorder. It also passes a
 * callback that wraps the returned value in CaptureSnapCallResponse as snapFile.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class CameraRecorderSnapCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;
    private String videoServerUrl;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // Without a callback name, no snapshot is requested at all.
        if(callback != null) {
            _requestHandler.getCallInterface().snapCameraRecorder(new Callback<String>() {
                @Override
                public void callback(String value) {
                    injectJavascript(_requestHandler, callback, new CaptureSnapCallResponse(value));
                }
            }, videoServerUrl);
        }
    }

    private class CaptureSnapCallResponse {
        private String snapFile;

        public CaptureSnapCallResponse(String _snapFile) {
            this.snapFile = _snapFile;
        }
    }
}
