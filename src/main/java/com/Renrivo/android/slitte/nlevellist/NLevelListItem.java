package com.Renrivo.android.slitte.nlevellist;

import android.view.View;

/**
 * A row of the expandable list.
 */
public interface NLevelListItem {

    /**
     * Rows form a tree through this link.
     */
    NLevelListItem getParent();

    boolean isExpanded();

    void toggle();

    View getView();
}
