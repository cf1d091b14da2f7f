package com.Renrivo.android.chayns.calls.action.base;

import android.text.TextUtils;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.google.gson.Gson;

/**
 * A call a page makes through the bridge; Gson fills its fields from the request's value.
 */
public abstract class BaseChaynsCall {

    /**
     * One Gson for all calls, used to turn the values sent back to the page into JSON.
     */
    private static final Gson GSON = new Gson();

    public abstract void call(BaseCallsInterface _requestHandler);

    /**
     * Runs callback(value as JSON); in the page; without a callback name nothing is sent.
     */
    protected void injectJavascript(BaseCallsInterface _requestHandler, String _callback, Object _value) {
        if (!TextUtils.isEmpty(_callback)) {
            // The value goes out as JSON, so a string arrives quoted and escaped and a null value
            // gives callback(null).
            _requestHandler.injectJavascript(_callback + "(" + GSON.toJson(_value) + ");");
        }
    }
}
