package com.Renrivo.android.chayns.calls;

/**
 * The request handler every call gets: the app's operations, and the page to answer.
 */
public interface BaseCallsInterface {

    /**
     * The operations a call can run; the page is answered only through injectJavascript.
     */
    CallInterface getCallInterface();

    /**
     * Has the page run the given JavaScript.
     */
    void injectJavascript(String javascript);
}
