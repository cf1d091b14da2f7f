/*
 * Wraps a ChaynsWebView for one tab in the base pull-to-refresh container. A pull is passed to the
 * page as an onRefresh visibility event, and no reload happens here. The spinner is stopped at
 * once, so it never waits on the page.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsWebView;

/**
 * A tapp's web view with pull-to-refresh; a pull tells the page (its visibility callback gets
 * ON_REFRESH).
 */
public class ChaynsSwipeToRefresh extends BaseSwipeToRefresh<ChaynsWebView, View, View, View, Object> {

    public ChaynsSwipeToRefresh(Context context, Tab tab) {
        super(context, null, null, null, null, tab);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The event goes through the same ChaynsCalls object the page reaches as "app", so
                // the page decides what a refresh does.
                getRefreshView().getChaynsCalls().tappVisibilityChanged("onRefresh");
                setRefreshing(false);
            }
        });
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context) {
        return new ChaynsWebView(context);
    }

    /**
     * Each factory variant ignores the extra views, bridge and tab and builds a plain
     * ChaynsWebView; only the AttributeSet variant passes anything on.
     */
    @Override
    protected ChaynsWebView createRefreshableView(Context context, View chaynsLogoView, View chaynsNameView, View homeView, Object callbridge, Tab tab) {
        return new ChaynsWebView(context);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context, View chaynsLogoView, Tab tab) {
        return new ChaynsWebView(context);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ChaynsWebView(context, attrs);
    }
}
