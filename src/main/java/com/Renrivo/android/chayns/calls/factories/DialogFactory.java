/*
 * Declares the dialog and snackbar operations an implementation must provide. Each show method
 * takes its settings as arguments and reports the user's choice through a Callback typed to that
 * dialog's result, while closeDialog takes no arguments and returns nothing.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.ShowDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowFBFriendsSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInputDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSnackbarCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.SelectDialogListItem;

import java.util.ArrayList;

public interface DialogFactory {
    void closeDialog();

    /**
     * Minimum, maximum and default are passed as long values and the chosen value comes back as a
     * Long; nothing in the interface checks that the default lies inside the range.
     */
    void showDateDialog(long minimum, long maximum, long defaultValue, String title, String buttonText, Callback<Long> callback);

    void showTimeDialog(long minimum, long maximum, long defaultValue, boolean showSeconds, String title, String buttonText, Callback<Long> callback);

    void showDialog(ShowDialogCall.Dialog dialog, Callback<ShowDialogCall.ButtonTypes> callback);

    void showInputDialog(ShowDialogCall.Dialog dialog, Callback<ShowInputDialogCall.DialogInputResponse> callback);

    /**
     * Reuses the same Dialog description as showDialog and adds the list of selectable items, with
     * the selection returned as a ShowSelectDialogCallResponse.
     */
    void showSelectDialog(ShowDialogCall.Dialog dialog, ArrayList<SelectDialogListItem> listItems, Callback<ShowSelectDialogCall.ShowSelectDialogCallResponse> callback);

    void showFBFriendsDialog(ShowDialogCall.Dialog dialog, ArrayList<String> friends, Callback<ShowFBFriendsSelectDialogCall.ShowFBFriendsSelectDialogCallResponse> callback);

    /**
     * Takes the text colors as ints but the background color as a String; singleDialog and
     * snackbarId are passed through for the implementation to use, and the outcome arrives as a
     * ShowSnackbarCall.Response.
     */
    void showSnackbar(String text,int textColor, String buttonText,int buttonTextColor, String backgroundColor, int duration,int position, boolean singleDialog, int snackbarId, Callback<ShowSnackbarCall.Response> callback);
}
