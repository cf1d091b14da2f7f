package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Shows url in a window of the app, with title or without a title bar (hideTitle); type HTML
 * shows url as page content. The callback gets what the window's page closed it with (null when
 * closed otherwise).
 */
public class ShowInternalURL extends BaseChaynsCall {

    public enum TYPE {
        URL, HTML
    }

    public enum ANIMATION {
        NONE, FADE, SLIDE
    }

    @JSONRequired
    private String url;
    private String title;
    /**
     * False keeps the title bar, which then shows title.
     */
    private boolean hideTitle;
    /**
     * Used when the call leaves type or animation out: a plain URL, no animation.
     */
    private TYPE type = TYPE.URL;
    private ANIMATION animation = ANIMATION.NONE;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        _requestHandler.getCallInterface().openInternalURL(url, title, hideTitle, type, animation, new Callback<String>() {
            @Override
            public void callback(String value) {
                injectJavascript(_requestHandler, callback, value);
            }
        });
    }
}
