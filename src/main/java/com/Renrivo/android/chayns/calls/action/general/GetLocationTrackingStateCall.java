/*
 * Reads the current location tracking state and sends it to the page under the callback name. The
 * state is a flag for whether tracking is active plus a remaining time value.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;

public class GetLocationTrackingStateCall extends BaseChaynsCall {

    public static class LocationTrackingState {

        private boolean active;
        private int timeRemaining;

        public LocationTrackingState(boolean _active, int _timeRemaining) {
            active = _active;
            timeRemaining = _timeRemaining;
        }
    }

    @JSONRequired
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // The state is read only when a callback name is present; otherwise the call does nothing.
        if(this.callback != null) {
            LocationTrackingState trackingState = _requestHandler.getCallInterface().getLocationTrackingState();

            injectJavascript(_requestHandler, this.callback, trackingState);
        }
    }
}
