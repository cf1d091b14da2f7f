/*
 * An abstract pull-to-refresh container that wraps a single child view built by a subclass. Each
 * constructor asks the subclass for that view, then init makes it fill the layout, adds it as the
 * child and picks the refresh spinner color. The color comes from the ColorManager singleton, and
 * it depends on the tab's isChaynsIdTapp flag.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.data.model.Tab;

public abstract class BaseSwipeToRefresh<T extends View, S extends View, K extends View, Z extends View, Y> extends SwipeRefreshLayout {

    private T m_refreshView;

    public BaseSwipeToRefresh(final Context context) {
        super(context);

        // createRefreshableView runs inside the super constructor chain, so a subclass's own
        // fields are not yet initialized when it is called.
        m_refreshView = createRefreshableView(context);
        init(false);
    }

    public BaseSwipeToRefresh(final Context context, final S chaynsLogoView, final K chaynsNameView, final Z homeView, final Y callbridge, final Tab tab) {
        super(context);

        m_refreshView = createRefreshableView(context, chaynsLogoView, chaynsNameView, homeView, callbridge, tab);
        init(tab.isChaynsIdTapp());
    }

    protected abstract T createRefreshableView(Context context);


    protected abstract T createRefreshableView(Context context, final S chaynsLogoView, final K chaynsNameView, final Z homeView, final Y callbridge, final Tab tab);

    protected abstract T createRefreshableView(Context context, final S chaynsLogoView, final Tab tab);

    public BaseSwipeToRefresh(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        m_refreshView = createRefreshableView(context, attrs);
        init(false);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(final boolean chaynsIdTapp) {
        // Both sizes are MATCH_PARENT, so the child fills the whole swipe area.
        m_refreshView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(m_refreshView);

        setColorSchemeColors(chaynsIdTapp ? ColorManager.getINSTANCE().getChaynsIDIcon() : ColorManager.getINSTANCE().getPullToRefresh());
    }

    public T getRefreshView() {
        return m_refreshView;
    }

}
