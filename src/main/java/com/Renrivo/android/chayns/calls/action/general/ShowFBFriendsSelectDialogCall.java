/*
 * Shows a friend selection dialog that the page describes and answers through the page's callback.
 * The call hands dialog and friends to showFBFriendsDialog and sends back whatever response the
 * dialog produces, as JSON and unchanged, in callback(...).
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

/**
 * Shows the given Facebook friends to choose from; the callback gets the button that closed the
 * dialog and the chosen friends.
 */
public class ShowFBFriendsSelectDialogCall extends BaseChaynsCall {

    /**
     * Reaches the page as buttonType, the ButtonTypes value (1, 0 or -1), and selection, the
     * chosen entries.
     */
    public static class ShowFBFriendsSelectDialogCallResponse {
        private int buttonType;
        private ArrayList<String> selection;

        public ShowFBFriendsSelectDialogCallResponse(ShowDialogCall.ButtonTypes _buttonType, ArrayList<String> _selection) {
            buttonType = _buttonType.getValue();
            selection = _selection;
        }
    }

    @JSONRequired
    private ShowDialogCall.Dialog dialog;
    @JSONRequired
    private ArrayList<String> friends;
    /**
     * Optional: without it injectJavascript sends nothing, and the choice is dropped.
     */
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        _requestHandler.getCallInterface().showFBFriendsDialog(dialog, friends, new Callback<ShowFBFriendsSelectDialogCallResponse>() {
            @Override
            public void callback(ShowFBFriendsSelectDialogCallResponse value) {
                injectJavascript(_requestHandler, callback, value);
            }
        });
    }
}
