package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Shows a dialog with a title, a message and up to two buttons; the callback gets the button that
 * closed it.
 */
public class ShowDialogCall extends BaseChaynsCall {

    /**
     * The page gets the value: POSITIVE=1, NEGATIVE=0, CANCEL=-1 (closed without a button).
     */
    public enum ButtonTypes {
        /**
         * The page gets getValue(), not the ordinal, so the order of the constants can change
         * without changing what is sent.
         */
        CANCEL(-1), NEGATIVE(0), POSITIVE(1);

        private final int value;

        ButtonTypes(int _value) {
            value = _value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The dialog as the page describes it; an empty text leaves its part out. multiselect lets a
     * list dialog take several items, otherwise one.
     */
    public static class Dialog {
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private boolean multiselect;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getPositiveButtonText() {
            return positiveButtonText;
        }

        public String getNegativeButtonText() {
            return negativeButtonText;
        }

        public boolean isMultiselect() {
            return multiselect;
        }
    }

    @JSONRequired
    private Dialog dialog;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // dialog is required, so a request without it never reaches this point.
        _requestHandler.getCallInterface().showDialog(dialog, new Callback<ButtonTypes>() {
            @Override
            public void callback(ButtonTypes value) {
                // callback is not required: without it the dialog still shows and its result is
                // dropped.
                injectJavascript(_requestHandler, callback, new ShowDialogCallResponse(value));
            }
        });
    }

    private class ShowDialogCallResponse {
        private int buttonType;

        ShowDialogCallResponse(ButtonTypes _buttonType) {
            // Needs a non-null button type, because getValue is called on it; CANCEL goes to the
            // page as -1.
            buttonType = _buttonType.getValue();
        }
    }
}
