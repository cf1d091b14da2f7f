/*
 * Shows or hides the interaction indicator. The indicator is shown only when enabled is true, a
 * callback name is set and duration is positive. In that case the callback reports completion to
 * the page with a null value. Any other combination of these fields hides the indicator instead.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class InteractionIndicator extends BaseChaynsCall {


    @JSONRequired
    private boolean enabled;
    private int duration;
    private int delay;
    private boolean resetOnInteraction = true;
    private String foregroundColor;
    private String backgroundColor;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // For example, enabled true with duration 0 shows nothing and calls
        // hideInteractionIndicator instead.
        if(enabled && callback != null && duration > 0) {
            _requestHandler.getCallInterface().showInteractionIndicator(duration, delay, resetOnInteraction,
                    foregroundColor, backgroundColor, new Callback<Void>() {
                        @Override
                        public void callback(Void value) {
                            injectJavascript(_requestHandler, callback, null);
                        }
                    });
        } else {
            _requestHandler.getCallInterface().hideInteractionIndicator();
        }
    }
}
