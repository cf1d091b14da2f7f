/*
 * Pairs a tab with its nesting level as the wrapped object of a tree list item.
 */
package com.Renrivo.android.slitte.nlevellist;

import com.Renrivo.android.slitte.data.model.Tab;

public class TabWrap
{

	private int tabLevel;
	private Tab tab;

	public TabWrap(Tab tab, int _tabLevel)
	{

		this.tabLevel = _tabLevel;
		this.tab = tab;
	}

	public Tab getTab()
	{
		return tab;
	}

}
