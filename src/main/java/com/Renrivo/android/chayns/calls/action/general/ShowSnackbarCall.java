package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Shows a bar with a text and a button for duration ms at the bottom (position 0) or the top
 * (position 1); the callback gets the bar's id and whether its button ended it. With singleDialog
 * the bar replaces the one shown before. Colours left out are white text on dark grey.
 */
public class ShowSnackbarCall extends BaseChaynsCall {

    public static class Response {
        private int snackbarId;
        private boolean buttonClicked;

        public Response(int _snackbarId, boolean _buttonClicked) {
            snackbarId = _snackbarId;
            buttonClicked = _buttonClicked;
        }
    }

    @JSONRequired
    private String text;
    /**
     * 0xFFFFFFFF is opaque white in ARGB; as a Java int it is -1.
     */
    private int textColor = 0xFFFFFFFF;
    private String buttonText;
    private int buttonTextColor = 0xFFFFFFFF;
    /**
     * Unlike the text colours, the background is a colour string; #323232 is the default dark
     * grey.
     */
    private String backgroundColor = "#323232";
    /**
     * In milliseconds: 3000 shows the bar for 3 s.
     */
    private int duration = 3000;
    private int position;
    /**
     * True unless the call says otherwise, so by default a new bar replaces the old one.
     */
    private boolean singleDialog = true;
    /**
     * 0 when left out; passed on as given.
     */
    private int snackbarId;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        _requestHandler.getCallInterface().showSnackbar(text, textColor, buttonText, buttonTextColor, backgroundColor, duration, position,
                singleDialog, snackbarId, new Callback<Response>() {
                    @Override
                    public void callback(Response value) {
                        injectJavascript(_requestHandler, callback, value);
                    }
                });
    }
}
