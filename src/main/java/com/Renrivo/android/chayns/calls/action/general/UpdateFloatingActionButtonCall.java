package com.Renrivo.android.chayns.calls.action.general;

import android.view.View;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Shows the floating action button over the page (enabled) or hides it; a click calls back.
 * icon is a glyph of the icon font; progress and position are given by their names.
 */
public class UpdateFloatingActionButtonCall extends BaseChaynsCall {

    public enum Progress {
        NONE, INDETERMINATE
    }

    public enum FAB_POSITION {
        RIGHT, CENTER, LEFT
    }

    private boolean enabled = true;
    private String text;
    /**
     * 0 when the call leaves it out.
     */
    private int icon;
    private String color;
    private String colorText;
    private String badge;
    private Progress progress = Progress.NONE;
    private FAB_POSITION position = FAB_POSITION.RIGHT;
    /**
     * One of the View constants VISIBLE, INVISIBLE or GONE, given as a number.
     */
    private int visibility = View.VISIBLE;
    private String callback;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        // With enabled false the other fields are ignored and the button is hidden.
        if (enabled) {
            _requestHandler.getCallInterface().showFABButton(text, icon, color, colorText, badge, progress, position, visibility, new Callback<Void>() {
                @Override
                public void callback(Void value) {
                    // A click carries no data, so the page's callback gets null.
                    injectJavascript(_requestHandler, callback, null);
                }
            });
        } else {
            _requestHandler.getCallInterface().hideFABButton();
        }
    }
}
