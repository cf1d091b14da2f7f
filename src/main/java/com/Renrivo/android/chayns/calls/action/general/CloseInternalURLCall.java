/*
 * Closes the current view when the page asks, passing the page's data along when it is present.
 * The choice between the two closeCurrentView overloads is made by a null check only, so an empty
 * string still takes the data path.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;

/**
 * Closes the window the page was opened in (ShowInternalURL); data, when given, goes to the
 * opener's callback.
 */
public class CloseInternalURLCall extends BaseChaynsCall {

    public static class CloseInternalURLCallData {
        private String data;

        public CloseInternalURLCallData(String _data) {
            data = _data;
        }

        public String getData() {
            return data;
        }
    }

    private String data;

    @Override
    public void call(BaseCallsInterface _requestHandler) {
        if (data != null) {
            _requestHandler.getCallInterface().closeCurrentView(new CloseInternalURLCallData(data));
        } else {
            _requestHandler.getCallInterface().closeCurrentView();
        }
    }
}
