/*
 * Fetches the most recent push notifications from the call interface and returns them to the page
 * under the callback name. The list is wrapped so that it appears as the items field of the reply.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;

import java.util.ArrayList;

public class GetLastPushNotificationsCall extends BaseChaynsCall {
    @JSONRequired
    private String callback;

    @Override
    public void call(BaseCallsInterface _requestHandler) {
        // With no callback name, the list is not fetched at all.
        if(callback != null) {
            ArrayList<JsonPushEventModel> result = _requestHandler.getCallInterface().getLastPushNotifications();

            // The response keeps the same list reference that the call interface returned.
            injectJavascript(_requestHandler, callback, new GetLastPushNotificationsCallResponse(result));
        }
    }

    private class GetLastPushNotificationsCallResponse {
        private ArrayList<JsonPushEventModel> items;

        public GetLastPushNotificationsCallResponse(ArrayList<JsonPushEventModel> _items) {
            items = _items;
        }
    }
}
