package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.SelectDialogListItem;

import java.util.ArrayList;

/**
 * Shows a dialog with a list to choose from (one item, or several when the dialog is
 * multiselect); the callback gets the button that closed it and the chosen items.
 */
public class ShowSelectDialogCall extends BaseChaynsCall {

    public static class ShowSelectDialogCallResponse {
        private int buttonType;
        private ArrayList<SelectDialogListItem> selection;

        public ShowSelectDialogCallResponse(ShowDialogCall.ButtonTypes _buttonType, ArrayList<SelectDialogListItem> _selection) {
            // The closing button is sent as its int value, not the constant's name.
            buttonType = _buttonType.getValue();
            selection = _selection;
        }
    }

    @JSONRequired
    private ShowDialogCall.Dialog dialog;
    /**
     * The dialog and its entries must both be present; each entry's isSelected marks what is
     * chosen when the dialog opens.
     */
    @JSONRequired
    private ArrayList<SelectDialogListItem> list;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        _requestHandler.getCallInterface().showSelectDialog(dialog, list, new Callback<ShowSelectDialogCallResponse>() {
            @Override
            public void callback(ShowSelectDialogCallResponse value) {
                injectJavascript(_requestHandler, callback, value);
            }
        });
    }
}
