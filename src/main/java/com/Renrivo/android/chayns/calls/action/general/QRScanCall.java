package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Opens the QR scan screen; the callback gets the decoded text as qrCode, or null when the scan
 * was cancelled.
 */
public class QRScanCall extends BaseChaynsCall {

    public enum CameraType {
        BACK, FRONT
    }

    /**
     * A number, not CameraType: 2 selects the front camera, any other value the back one.
     */
    private int cameraType;
    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        // Without a callback name there is nowhere to answer, so no scan is started.
        if(callback != null) {

            // 2 selects the front camera, as in HiddenQRScanCall; anything else the back one.
            CameraType camType = cameraType == 2 ? CameraType.FRONT : CameraType.BACK;

            _requestHandler.getCallInterface().scanQRCode(camType, new Callback<String>() {
                @Override
                public void callback(String value) {
                    // A cancelled scan sends callback(null), not an object whose qrCode is null.
                    injectJavascript(_requestHandler, callback, value == null ? null : new QRScanCallResponse(value));
                }
            });
        }
    }

    /**
     * Wraps the decoded text under the key qrCode.
     */
    private class QRScanCallResponse {

        private String qrCode;

        public QRScanCallResponse(String _qrCode) {
            qrCode = _qrCode;
        }
    }
}
