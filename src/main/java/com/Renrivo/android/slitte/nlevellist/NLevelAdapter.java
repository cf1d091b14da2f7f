/*
 * Backs a list view over a tree of tab items. list holds every item and filtered holds only the
 * visible ones, which the view renders. An item is visible when it is a root or all its ancestors
 * are expanded. filterItems computes this, and NLevelFilter reruns it on a background task, then
 * swaps the result in on the UI thread and notifies the view. toggle only flips expansion, so a
 * filter run must follow. The lookups search the full list, skipping admin tabs in User mode.
 */
package com.Renrivo.android.slitte.nlevellist;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.manager.TabManager;

import java.util.ArrayList;
import java.util.List;

public class NLevelAdapter extends BaseAdapter
{

	/**
	 * Every tree item in order; each wrapped object must be a TabWrap for the lookups below.
	 */
	List<NLevelItem> list;
	List<NLevelListItem> filtered;
	NLevelItem selectedItem;
	private IActivityInfo activityInfo;

	public void setFiltered(ArrayList<NLevelListItem> filtered)
	{
		this.filtered = filtered;
	}

	public NLevelAdapter(Activity activity, List<NLevelItem> list)
	{
		this.list = list;
		this.filtered = filterItems();
		// The activity must implement IActivityInfo, or this cast throws.
		this.activityInfo = (IActivityInfo) activity;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

	}

	@Override
	public boolean isEnabled(int position)
	{
		// Positions index the visible list, not the full one.
		return ((NLevelItem) filtered.get(position)).isEnabled;
	}

	@Override
	public int getCount()
	{
		return filtered.size();
	}

	@Override
	public NLevelListItem getItem(int position)
	{
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getItem(position).getView();
	}

	public NLevelFilter getFilter()
	{
		return new NLevelFilter();
	}

	public class NLevelFilter
	{
		public void filter()
		{
			new AsyncFilter().execute();
		}

		class AsyncFilter extends AsyncTask<Void, Void, ArrayList<NLevelListItem>>
		{
			@Override
			protected ArrayList<NLevelListItem> doInBackground(Void... params)
			{
				// Runs off the UI thread; filterItems builds an ArrayList, so the cast holds.
				return (ArrayList<NLevelListItem>) filterItems();
			}

			@Override
			protected void onPostExecute(ArrayList<NLevelListItem> result)
			{
				// onPostExecute runs on the UI thread, where the visible list can be replaced and
				// the view notified.
				setFiltered(result);
				notifyDataSetChanged();
			}
		}
	}

	public List<NLevelListItem> filterItems()
	{
		List<NLevelListItem> tempfiltered = new ArrayList<>();

		for (NLevelListItem item : list)
		{
			if (item instanceof NLevelItem)
			{
				if (item.getParent() == null)
				{

					tempfiltered.add(item);
				}
				else

				{
					// visible only if every ancestor up to the root is expanded
					NLevelListItem parent = item;
					// Walks up one ancestor per step: for item C under B under root A, it checks
					// that B is expanded, then that A is expanded, then reaches null and adds C.
					// Any collapsed ancestor ends the loop without adding.
					do
					{
						parent = parent.getParent();
						if (parent == null)
						{

							tempfiltered.add(item);
							break;
						}
					}
					while (parent.isExpanded());
				}
			}

		}
		return tempfiltered;
	}

	public void toggle(int position)
	{
		// Remembers the toggled item for getSelectedTab; the visible list is not refilled here.
		selectedItem = (NLevelItem) filtered.get(position);
		filtered.get(position).toggle();
	}

	public static class TappChooseResult
	{
		private Tab tapp;

		public TappChooseResult(Tab tapp)
		{
			super();

			this.tapp = tapp;
		}

		public Tab getTapp()
		{
			return tapp;
		}
	}

	public TappChooseResult getTappByName(String name)
	{
		TappChooseResult retval = null;
		if (name != null)
		{
			for (NLevelItem nLevelItem : list)
			{
				// In User mode admin-type tabs are skipped, so they can't be found by name.
				if (activityInfo.getUserMode() == Globals.eUserModes.User && ((TabWrap) nLevelItem.getWrappedObject()).getTab().getType() == TabGroup.TYPE.ADMIN.ordinal())
				{
					continue;
				}
				String tabName = ((TabWrap) nLevelItem.getWrappedObject()).getTab().getName();
				Tab tempTab = ((TabWrap) nLevelItem.getWrappedObject()).getTab();
				if (tabName != null && tabName.equalsIgnoreCase(name))
				{
					retval = new TappChooseResult(((TabWrap) nLevelItem.getWrappedObject()).getTab());
					break;
				}

				else if (tempTab.getSubTapp() != null && tempTab.getSubTapp().getName() != null && tempTab.getSubTapp().getName().equalsIgnoreCase(name))
				{
					retval = new TappChooseResult(tempTab.getSubTapp());
					break;
				}

			}

		}
		return retval;
	}

	public TappChooseResult getTappByShowName(String showName)
	{
		TappChooseResult retval = null;
		if (showName != null)
		{
			for (NLevelItem nLevelItem : list)
			{
				if (activityInfo.getUserMode() == Globals.eUserModes.User && ((TabWrap) nLevelItem.getWrappedObject()).getTab().getType() == TabGroup.TYPE.ADMIN.ordinal())
				{
					continue;
				}
				String tabName = ((TabWrap) nLevelItem.getWrappedObject()).getTab().getName();
				Tab tempTab = ((TabWrap) nLevelItem.getWrappedObject()).getTab();
				if (tabName != null && tabName.equalsIgnoreCase(showName))
				{
					retval = new TappChooseResult(((TabWrap) nLevelItem.getWrappedObject()).getTab());
					break;
				}
				else if (tempTab.getSubTapp() != null && tempTab.getSubTapp().getText() != null && tempTab.getSubTapp().getText().equalsIgnoreCase(showName))
				{
					retval = new TappChooseResult(tempTab.getSubTapp());
					break;
				}
			}
		}
		return retval;
	}

	public TappChooseResult getTappByTappId(int tappID)
	{
		TappChooseResult retval = null;

		for (NLevelItem nLevelItem : list)
		{
			if (activityInfo.getUserMode() == Globals.eUserModes.User && ((TabWrap) nLevelItem.getWrappedObject()).getTab().getType() == TabGroup.TYPE.ADMIN.ordinal())
			{
				continue;
			}
			int tabID = ((TabWrap) nLevelItem.getWrappedObject()).getTab().getTappID();
			if (tabID == tappID)
			{
				retval = new TappChooseResult(((TabWrap) nLevelItem.getWrappedObject()).getTab());
				break;
			}
			Tab tempTab = ((TabWrap) nLevelItem.getWrappedObject()).getTab();
			if (tempTab.getSubTapp() != null && tempTab.getSubTapp().getTappID() == tappID)
			{
				retval = new TappChooseResult(tempTab.getSubTapp());
				break;
			}
		}
		return retval;
	}

	public TappChooseResult getTappByPosition(int position, boolean onlyNormalTapp)
	{
		TappChooseResult retval = null;
		int listPosition = 0;
		for (NLevelItem nLevelItem : list)
		{
			if (activityInfo.getUserMode() == Globals.eUserModes.User && ((TabWrap) nLevelItem.getWrappedObject()).getTab().getType() == TabGroup.TYPE.ADMIN.ordinal())
			{
				continue;
			}
			// listPosition counts only items that weren't skipped, so in User mode positions
			// ignore admin tabs: with items user, admin, user, position 1 returns the second user
			// tab.
			if (position == listPosition)
			{
				retval = new TappChooseResult(((TabWrap) nLevelItem.getWrappedObject()).getTab());
				break;
			}
			listPosition++;
		}
		return retval;
	}

	public TappChooseResult getFirstTapp(int tappID)
	{
		// Delegates to TabManager and wraps whatever it returns, even null.
		return new TappChooseResult(TabManager.getINSTANCE().findFirstTappInGroup(tappID));
	}

	public NLevelItem getSelectedTab()
	{
		return selectedItem;
	}

	public interface IActivityInfo
	{
		Globals.eUserModes getUserMode();

		boolean isAdmin();

		void toggleMode(Globals.eUserModes userModus);
	}
}
