/*
 * Passes the page's dialog description to the call interface's showInputDialog and, when that
 * interface answers, hands the DialogInputResponse to injectJavascript under the page's callback
 * name. The response keeps the button as the int from getValue, not the enum itself.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Shows a dialog with an input field; the callback gets the button that closed it and the text.
 */
public class ShowInputDialogCall extends BaseChaynsCall {

    public static class DialogInputResponse {
        private int buttonType;
        private String text;

        /**
         * _buttonType must not be null, since getValue is called on it at once.
         */
        public DialogInputResponse(ShowDialogCall.ButtonTypes _buttonType, String _text) {
            buttonType = _buttonType.getValue();
            text = _text;
        }
    }

    @JSONRequired
    private ShowDialogCall.Dialog dialog;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // The callback runs later, when the dialog closes, which is why _requestHandler is final
        // for use inside the anonymous class.
        _requestHandler.getCallInterface().showInputDialog(dialog, new Callback<DialogInputResponse>() {
            @Override
            public void callback(DialogInputResponse value) {
                injectJavascript(_requestHandler, callback, value);
            }
        });
    }
}
