package com.Renrivo.android.slitte.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.widgets.ChaynsSwipeToRefresh;

/**
 * Shows the Tab of its arguments (TAB_ARGS_PARCEL) in a ChaynsWebView; the view is kept while the
 * fragment lives, so a tapp shown again keeps its page.
 */
public class NewURLFragment extends Fragment {

    private ChaynsSwipeToRefresh m_refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tab tab = getArguments().getParcelable("TAB_ARGS_PARCEL");
        // The view is built only once. When it is shown again it is first taken from its old
        // parent, because a view may have only one parent.
        if (m_refreshView == null) {
            m_refreshView = new ChaynsSwipeToRefresh(getActivity(), tab);
        } else if (m_refreshView.getParent() != null) {
            ((ViewGroup) m_refreshView.getParent()).removeView(m_refreshView);
        }
        // Runs on every onCreateView, also for a kept view.
        getWebView().loadTab(tab);
        return m_refreshView;
    }

    public ChaynsWebView getWebView() {
        // Null before the first onCreateView.
        return m_refreshView != null ? m_refreshView.getRefreshView() : null;
    }

    public ChaynsSwipeToRefresh getRefreshableView() {
        return m_refreshView;
    }
}
