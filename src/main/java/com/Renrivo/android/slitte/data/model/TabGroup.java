package com.Renrivo.android.slitte.data.model;

import java.util.List;

/**
 * A group of the menu: the tab of a cached tapp and the tabs shown for it (its child tapps, or
 * itself when it has none).
 */
public class TabGroup {

    /**
     * The menu sections; a tab's type is the ordinal of its section.
     */
    public enum TYPE {
        /**
         * Order matters: GENERAL is ordinal 0 and ADMIN 1, matching the values of Tab.getType.
         */
        GENERAL, ADMIN
    }

    private Tab m_tab;
    private List<Tab> m_children;

    /**
     * The list is kept as given, not copied.
     */
    public TabGroup(Tab _tab, List<Tab> _children) {
        m_tab = _tab;
        m_children = _children;
    }

    public Tab getTab() {
        return m_tab;
    }

    public List<Tab> getChildren() {
        return m_children;
    }
}
