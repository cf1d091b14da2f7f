/*
 * Starts or stops a hidden QR scan and reports each decoded string to the page. call turns the
 * numeric cameraType into the QRScanCall.CameraType enum and passes it, with enabled, to
 * hiddenQRScan. The hiddenQRScan callback wraps each value in HiddenQRScanCallResponse as qrCode.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class HiddenQRScanCall extends BaseChaynsCall {

    private boolean enabled;
    private int cameraType;
    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        if(callback != null) {

            // BACK is the default: 1 keeps BACK, 2 selects FRONT, and any other number, including
            // an unset 0, also ends up as BACK.
            QRScanCall.CameraType camType = QRScanCall.CameraType.BACK;

            if (cameraType == 1) {
                camType = QRScanCall.CameraType.BACK;
            } else if (cameraType == 2) {
                camType = QRScanCall.CameraType.FRONT;
            }

            _requestHandler.getCallInterface().hiddenQRScan(enabled, camType, new Callback<String>() {
                @Override
                public void callback(String value) {
                    injectJavascript(_requestHandler, callback, new HiddenQRScanCallResponse(value));
                }
            });
        }
    }

    private class HiddenQRScanCallResponse {

        private String qrCode;

        public HiddenQRScanCallResponse(String _qrCode) {
            qrCode = _qrCode;
        }
    }
}
