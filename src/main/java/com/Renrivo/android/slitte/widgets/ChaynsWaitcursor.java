/*
 * A ProgressBar whose indeterminate spinner drawable is replaced by R.drawable.chayns_waitcursor.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ChaynsWaitcursor extends ProgressBar {

    public ChaynsWaitcursor(Context context) {
        super(context);
        init();
    }

    public ChaynsWaitcursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChaynsWaitcursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChaynsWaitcursor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the custom drawable is used both when the view is built in
     * code and when it is inflated from XML.
     */
    private void init() {
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.chayns_waitcursor));
    }
}
