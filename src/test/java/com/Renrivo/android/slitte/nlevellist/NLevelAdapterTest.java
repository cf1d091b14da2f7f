/*
 * Builds a chain of group, child and grandChild plus a separate disabled top-level leaf, and
 * checks which items NLevelAdapter.filterItems keeps as the groups are expanded and collapsed.
 */
package com.Renrivo.android.slitte.nlevellist;

import static org.junit.Assert.*;

import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The filter of collapsed groups, and the rows' enabled flags on the filtered positions. */
@RunWith(RobolectricTestRunner.class)
public class NLevelAdapterTest {

    @Test
    public void collapsedChildrenAreFilteredAndEnabledFollowsTheShownRow() {
        NLevelItem group = new NLevelItem(new TabWrap(new Tab(), 0), null, null);
        NLevelItem child = new NLevelItem(new TabWrap(new Tab(), 1), group, null);
        NLevelItem grandChild = new NLevelItem(new TabWrap(new Tab(), 2), child, null);
        NLevelItem leaf = new NLevelItem(new TabWrap(new Tab(), 0), null, null);
        leaf.isEnabled = false;
        NLevelAdapter adapter = new NLevelAdapter(Robolectric.buildActivity(SlitteActivity.class).setup().get(), List.of(group, child, grandChild, leaf));

        // At the start every group is collapsed, so only the two items without a parent are shown.
        assertEquals(List.of(group, leaf), adapter.filterItems());
        assertEquals(2, adapter.getCount());
        // Position 1 is the leaf in the filtered list (in the raw list it would be child), so
        // isEnabled follows the shown row.
        assertFalse(adapter.isEnabled(1));

        // Toggling adapter position 0 expands the group and makes it the selected tab.
        adapter.toggle(0);
        assertSame(group, adapter.getSelectedTab());
        assertEquals(List.of(group, child, leaf), adapter.filterItems());
        child.toggle();
        assertEquals(List.of(group, child, grandChild, leaf), adapter.filterItems());
        // Collapsing the group hides both levels below it, even though child itself is still
        // expanded.
        group.toggle();
        assertEquals(List.of(group, leaf), adapter.filterItems());
    }
}
