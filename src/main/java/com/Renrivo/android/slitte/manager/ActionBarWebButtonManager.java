package com.Renrivo.android.slitte.manager;

import android.util.SparseArray;

/**
 * The action bar buttons that pages put up, one per tapp.
 */
public class ActionBarWebButtonManager {

    private static ActionBarWebButtonManager INSTANCE;

    private final SparseArray<WebButtonDataHolder> m_items = new SparseArray<>();

    public static ActionBarWebButtonManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActionBarWebButtonManager();
        }
        return INSTANCE;
    }

    public void putItem(int tappId, WebButtonDataHolder _item) {
        m_items.put(tappId, _item);
    }

    public void removeItem(int tappId) {
        m_items.remove(tappId);
    }

    /**
     * A page's button.
     */
    public static class WebButtonDataHolder {
    }
}
