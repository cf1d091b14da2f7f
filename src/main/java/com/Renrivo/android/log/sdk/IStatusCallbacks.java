package com.Renrivo.android.log.sdk;

import java.util.ArrayList;

/**
 * Listener for the send states of the log entries.
 */
public interface IStatusCallbacks {

    void onSendToServiceEntries(ArrayList<BaseBuilder> entries);

    void onSend(ArrayList<BaseBuilder> entries);

    void onSendSuccess(int statusCode, ArrayList<BaseBuilder> entries);

    void onSendFailed(ArrayList<BaseBuilder> entries);
}
