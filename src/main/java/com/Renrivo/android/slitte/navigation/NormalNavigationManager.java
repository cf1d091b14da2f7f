/*
 * Shows one fragment per tapp in the activity's container. Created fragments are cached by tapp
 * ID, so showing a tapp again reuses its fragment. init must run first, because every transaction
 * and lookup uses the fragment manager it stores. update compares the tracked tapp IDs with a
 * fresh tab list and drops fragments whose tab vanished or changed, while clearAllFragments drops
 * them all. Both go through removeFragment, which keeps the cache and the ID set in step.
 */
package com.Renrivo.android.slitte.navigation;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.TabManager;

import java.util.ArrayList;

public class NormalNavigationManager extends BaseNavigationManager
{
	/**
	 * Cache of created fragments keyed by tapp ID; entries are added in setFragmentNew and removed
	 * only in removeFragment.
	 */
	private SparseArray<Fragment> m_fragments = new SparseArray<>();

	private AppCompatActivity m_activity;
	private FragmentManager m_fragmentManager;
	private int m_fragmentContainerID;

	/**
	 * Used as a set of shown tapp IDs: only the keys matter, and every stored value is null.
	 */
	private SparseArray<Integer> tappIds = new SparseArray<>();

	//singleton
	private static NormalNavigationManager INSTANCE;
	public static NormalNavigationManager getINSTANCE()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new NormalNavigationManager();
		}
		return INSTANCE;
	}

	@Override
	public void init(final AppCompatActivity _activity, int _containerID, OnPageChanged _onpageChangeListener)
	{
		this.m_activity = _activity;
		this.m_fragmentContainerID = _containerID;

		this.m_onpageChanged = _onpageChangeListener;

		m_fragmentManager = m_activity.getSupportFragmentManager();
	}

	// <editor-fold defaultstate="collapsed" desc="fragment">
	@Override
	protected Fragment setFragmentNew(int tappID)
	{
		// A cached fragment is reused as is; only a cache miss builds a new one from the tab
		// below.
		final Fragment fragment = getFragmentNew(tappID);
		boolean isExisting = (fragment != null);
		Tab tab = TabManager.getINSTANCE().getTapp(tappID);
		tab.setInjectHeader(true);
		tappIds.put(tab.getTappID(), null);
		tab.setLoadOnFirstShow(true);

		final Fragment f = (fragment != null) ? fragment : TabManager.createViewFragment(tab);

		FragmentTransaction transaction = m_fragmentManager.beginTransaction();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
		}
		if (f != null)
		{
			// The fragment is tagged with its tapp ID as a string and put on the back stack, so
			// Back returns to the previous tapp.
			transaction.replace(m_fragmentContainerID, f, tab.getTappID() + "");
			transaction.addToBackStack(null);
			if (!isExisting)
				m_fragments.append(tab.getTappID(), f);
			transaction.commit();
		}

		return f;
	}

	@Override
	protected Fragment getFragmentNew(int tappId)
	{

		// Returns null until init has set the fragment manager, even if the cache holds entries.
		return (m_fragmentManager != null) ? m_fragments.get(tappId) : null;
	}
	// </editor-fold>

	@Override
	public void update(ArrayList<TabGroup> tabGroups)
	{
		// Flattens all groups into one list of showable tabs, skipping null children, EXCLUSIVE
		// view mode and SubTapp entries; with null or empty groups tTabs stays null and nothing is
		// removed.
		ArrayList<Tab> tTabs = null;
		if (tabGroups != null && tabGroups.size() > 0)
		{
			tTabs = new ArrayList<>();
			for (int i = 0; i < tabGroups.size(); i++)
			{
				if (tabGroups.get(i).getChildren() != null)
					for (int y = 0; y < tabGroups.get(i).getChildren().size(); y++)
					{
						if (tabGroups.get(i).getChildren().get(y) != null
								&& tabGroups.get(i).getChildren().get(y).getLayoutOptions().getViewMode() != LayoutOptions.ViewModes.EXCLUSIVE && !(tabGroups.get(i).getChildren().get(y) instanceof SubTapp))
							tTabs.add(tabGroups.get(i).getChildren().get(y));
					}
			}
		}

		if(tappIds != null && tTabs != null)
		{
			ArrayList<Integer> removeTappIds = new ArrayList<Integer>();

			for (int i = 0; i < tappIds.size(); i++)
			{
				int tappId = tappIds.keyAt(i);
				boolean found = false;
				for (Tab newTab : tTabs)
				{
					// A tracked ID is kept only if its tab is still listed and any cached fragment
					// was built from an unchanged tab; a changed tab breaks out before found is
					// set, so its fragment is dropped and built again on next show.
					if (newTab.getTappID() == tappId)
					{
						Fragment fragment = getFragmentNew(newTab.getTappID());
						if (fragment != null)
						{
							Tab oldTab = fragment.getArguments().getParcelable("TAB_ARGS_PARCEL");
							if (newTab.hasChanged(oldTab))
								break;
						}
						found = true;
						break;
					}
				}
				if (!found)
					removeTappIds.add(tappId);
			}

			// Removal runs after the scan because removeFragment shrinks tappIds, which would
			// shift the indices the loop above walks.
			for (Integer tappId : removeTappIds)
			{
				//remove tapp
				removeFragment(tappId);
			}

		}
	}

	@Override
	public View getRootView()
	{
		return this.m_activity.findViewById(android.R.id.content).getRootView();
	}

	@Override
	public void clearAllFragments()
	{
		if (m_fragments != null && m_fragmentManager != null)
		{
			int size = m_fragments.size();
			for (int i = 0; i < size; i++)
			{
				// Walking from the last key keeps indices valid while entries are removed: with
				// three entries, keyAt(2), keyAt(1) and keyAt(0) each name the current last one.
				removeFragment(m_fragments.keyAt(size - 1 - i));
			}
		}
	}

	private void removeFragment(int tappID)
	{
		Fragment fragment = m_fragments.get(tappID);
		if (fragment != null)
		{
			// A destroyed screen's manager has dropped its fragments already and takes no transaction.
			if (!m_fragmentManager.isDestroyed()) {
				// Allowing state loss lets the removal go through even after the activity has
				// saved its state.
				m_fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}

			// A removed URL fragment also has its web view's chayns callbacks removed.
			if (fragment instanceof NewURLFragment && ((NewURLFragment) fragment).getWebView() != null) {
				((NewURLFragment) fragment).getWebView().getChaynsCalls().removeCallbacks();
			}
		}

		// Both maps are cleared even when no fragment was cached for the ID.
		m_fragments.remove(tappID);
		tappIds.remove(tappID);
	}

}
