/*
 * Registers a listener for tapp visibility changes and reports each event to the page under the
 * callback name. The event is sent as a number rather than as an enum name.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class OnTappVisibilityChanged extends BaseChaynsCall {
    public enum TappEvent {
        ON_SHOW, ON_HIDE, ON_REFRESH
    }

    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        _requestHandler.getCallInterface().registerTappVisibilityChange(new Callback<TappEvent>() {

           @Override
           public void callback(TappEvent value) {
               injectJavascript(_requestHandler, callback, new OnTappVisibilityChangedResponse(value));
           }
        });
    }

    private class OnTappVisibilityChangedResponse {
        private int tappEvent;

        public OnTappVisibilityChangedResponse(TappEvent _tappEvent) {
            // The number sent is the enum ordinal: ON_SHOW is 0, ON_HIDE is 1 and ON_REFRESH is 2.
            // Reordering TappEvent therefore changes what the page receives.
            this.tappEvent = _tappEvent.ordinal();
        }
    }
}
