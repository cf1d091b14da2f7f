/*
 * Holds one row of the expandable list: the object it stands for, its parent row and the view to
 * show. toggle flips the expanded flag, so two calls return a row to its previous state.
 */
package com.Renrivo.android.slitte.nlevellist;

import android.view.View;

/**
 * A row that wraps an object (a TabWrap) and shows the given view; rows start collapsed.
 */
public class NLevelItem implements NLevelListItem {

    /**
     * Package-private and true by default; nothing in this class changes it.
     */
    boolean isEnabled = true;

    private Object wrappedObject;
    private NLevelListItem parent;
    private View view;
    private boolean expanded;

    public NLevelItem(Object wrappedObject, NLevelListItem parent, View view) {
        this.wrappedObject = wrappedObject;
        this.parent = parent;
        this.view = view;
    }

    public Object getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public NLevelListItem getParent() {
        return parent;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void toggle() {
        expanded = !expanded;
    }

    @Override
    public View getView() {
        return view;
    }
}
