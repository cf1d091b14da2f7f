/*
 * Abstract base for navigation that shows one fragment per tapp, found by tapp id through the
 * subclass's getFragmentNew and setFragmentNew. It tracks the last selected tapp id. Lifecycle,
 * back, activity result, pull-to-refresh and shortcut requests go to that tapp's fragment, mostly
 * only when it is a NewURLFragment with a web view. getINSTANCE reads the layout mode from
 * settings and returns NormalNavigationManager's instance, the only mode handled. Selecting a tapp
 * updates the id and reports the new and old fragments to m_onpageChanged, which must be non-null
 * before a page is selected.
 */
package com.Renrivo.android.slitte.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.ExclusiveActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;

import java.util.ArrayList;

public abstract class BaseNavigationManager
{
	private static BaseNavigationManager INSTANCE;

	/**
	 * Static, so the modes are shared by every instance; only getINSTANCE changes the layout mode.
	 */
	private static NAVIGATION_MODE m_navigationMode = NAVIGATION_MODE.NORMAL;
	private static LAYOUT_MODE m_layoutMode = LAYOUT_MODE.TITLE_IMAGE;

	/**
	 * 0 until a tapp is selected; most of the lifecycle and request methods look up the fragment
	 * for this id.
	 */
	private int m_lastSelectedTappId;

	protected OnPageChanged m_onpageChanged;


	public enum NAVIGATION_MODE
	{
		NORMAL
	}

	public enum LAYOUT_MODE
	{
		TITLE_IMAGE,
		WITHOUT_TITLE_IMAGE
	}

	/**
	 * The stored setting is used as an index into LAYOUT_MODE. Example: 1 selects
	 * WITHOUT_TITLE_IMAGE, while 5 matches nothing and leaves the previous mode. Settings are read
	 * only while INSTANCE is null.
	 */
	public static BaseNavigationManager getINSTANCE()
	{
		if(INSTANCE == null)
		{
			int iLayoutMode = SettingsManager.getINSTANCE().getLayoutMode();

			for(int i = 0; i < LAYOUT_MODE.values().length; i++)
			{
				if(i == iLayoutMode)
				{
					m_layoutMode = LAYOUT_MODE.values()[i];
					break;
				}
			}

			switch(m_navigationMode)
			{
				case NORMAL:
					INSTANCE = NormalNavigationManager.getINSTANCE();
					break;

				default:
					INSTANCE = NormalNavigationManager.getINSTANCE();
					break;
			}
		}
		return INSTANCE;
	}

	/**
	 * After this, the next getINSTANCE call reads the layout mode from settings again.
	 */
	public void clearINSTANCE()
	{
		INSTANCE = null;
	}

	public NAVIGATION_MODE getNavigationMode()
	{
		return m_navigationMode;
	}

	public LAYOUT_MODE getLayoutMode()
	{
		return m_layoutMode;
	}

	public abstract void init(AppCompatActivity activity, int layoutId, OnPageChanged onPageChanged);
	public abstract void clearAllFragments();
	public abstract void update(ArrayList<TabGroup> tabGroups);

	/**
	 * Always true in this class, so every update counts as needed unless a subclass overrides it.
	 */
	public boolean checkIfUpdateNeeded(ArrayList<Tab> _newTabs, ArrayList<Tab> _oldTabs)
	{
		return true;
	}

	public void onResume()
	{
		if(getFragmentNew(m_lastSelectedTappId) instanceof NewURLFragment && getFragmentNew(m_lastSelectedTappId) != null && ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView() != null)
		{
			((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView().facebookReload();
		}
	}


	/**
	 * Tells the page it regained focus and restarts web view timers.
	 */
	public void onRestart()
	{
		if(getFragmentNew(m_lastSelectedTappId) instanceof NewURLFragment)
		{
			ChaynsWebView webViewNew;
			webViewNew = ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView();

			if(webViewNew != null)
			{
				webViewNew.getChaynsCalls().tappVisibilityChanged("onFocus");
				webViewNew.resumeTimers();
			}
		}
	}

	/**
	 * Live geolocation is stopped and its callback removed only while a scan is running.
	 */
	public void onBackground()
	{
		Fragment lastFragment = getFragmentNew(m_lastSelectedTappId);
		if(lastFragment instanceof NewURLFragment)
		{
			if(((NewURLFragment) lastFragment).getWebView() != null)
			{
				if(((NewURLFragment) lastFragment).getWebView().getChaynsCalls().isGPSScanning())
				{
					((NewURLFragment) lastFragment).getWebView().getChaynsCalls().stopLiveGeoLocation();
					((NewURLFragment) lastFragment).getWebView().getChaynsCalls().removeCallback(ChaynsWebViewCallback.GEO_LOCATION);
				}
			}
		}
	}

	/**
	 * Marks the shown tab to load again on its next show. It writes the tab back into the fragment
	 * arguments under the same key, then saves its tapp id as the last selected tapp.
	 */
	public void onStop()
	{
		Fragment f = getFragmentNew(m_lastSelectedTappId);

		if(f instanceof NewURLFragment)
		{
			ChaynsWebView webView = ((NewURLFragment) f).getWebView();

			if(webView != null)
			{
				webView.getChaynsCalls().tappVisibilityChanged();

				Tab tab = f.getArguments().getParcelable("TAB_ARGS_PARCEL");
				if(tab != null)
				{
					tab.setLoadOnFirstShow(true);
					Bundle bundleFragmentArgs = new Bundle();
					bundleFragmentArgs.putParcelable("TAB_ARGS_PARCEL", tab);
					f.getArguments().putAll(bundleFragmentArgs);
				}
			}
		}

		if(f != null)
		{
			Tab tab = f.getArguments().getParcelable("TAB_ARGS_PARCEL");

			if(tab != null)
			{
				Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LAST_SELECTED_TAPP", tab.getTappID());
			}
		}
	}

	/**
	 * Resets the tab flags so its URL is loaded afresh on the next show, then restores focus and
	 * timers on the web view.
	 */
	public void onDestroy()
	{
		Fragment f = getFragmentNew(m_lastSelectedTappId);

		if(f instanceof NewURLFragment)
		{
			ChaynsWebView webView = ((NewURLFragment) f).getWebView();

			if(webView != null)
			{
				Tab tab = f.getArguments().getParcelable("TAB_ARGS_PARCEL");

				if(tab != null)
				{
					tab.setUrlLoaded(false);
					tab.setLoadOnFirstShow(true);
				}

				webView.getChaynsCalls().tappVisibilityChanged("onFocus");
				webView.resumeTimers();
			}
		}
	}

	/**
	 * The page is answered in both cases: with the scanned QR text, or with null when the result
	 * carries none.
	 */
	public void onActivityResult(Intent data)
	{
		Fragment currentFragment = getFragmentNew(m_lastSelectedTappId);

		if(currentFragment != null && currentFragment instanceof NewURLFragment)
		{
			if(data != null && data.hasExtra(CameraActivity.INTENT_QR_CODE_RESULT) && ((NewURLFragment) currentFragment).getWebView() != null)
			{
				((NewURLFragment) currentFragment).getWebView().fireQRCodeResult(data.getExtras().getString(CameraActivity.INTENT_QR_CODE_RESULT));
			}
			else if(((NewURLFragment) currentFragment).getWebView() != null)
			{
				((NewURLFragment) currentFragment).getWebView().fireQRCodeResult(null);
			}
		}
	}

	/**
	 * Order matters: a back handler registered by the page comes before web history. False means
	 * neither applied and the caller should handle back.
	 */
	public boolean onBackPressed()
	{
		boolean retval = false;

		Fragment f = getFragmentNew(m_lastSelectedTappId);

		if(f instanceof NewURLFragment && ((NewURLFragment) f).getWebView() != null && ((NewURLFragment) f).getWebView().getChaynsCalls().isBackButtonRegistered())
		{
			// the page took the back button over
			((NewURLFragment) f).getWebView().getChaynsCalls().onBackButtonPressed();
			retval = true;
		}
		else if(f instanceof NewURLFragment && ((NewURLFragment) f).getWebView() != null && ((NewURLFragment) f).getWebView().canGoBack())
		{
			((NewURLFragment) f).getWebView().goBack();
			retval = true;
		}

		return retval;
	}

	/**
	 * Params are added to the URL of a shown tapp's web view and force its reload.
	 */
	public void selectTapp(Tab tab, String params, boolean forceReload)
	{
		if(tab != null)
		{
			boolean paramsAdded = false;

			// Params and the reload flag can be set only on a fragment that already exists;
			// otherwise the tapp is just selected.
			if(getFragmentNew(tab.getTappID()) instanceof NewURLFragment && ((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView() != null)
			{
				if(!TextUtils.isEmpty(params))
				{
					((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView().setAdditionalParams(params);
					paramsAdded = true;
				}

				((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView().setForceReloadOnNextLoad(forceReload || paramsAdded);
			}

			onPageSelectedNew(tab.getTappID());
		}
	}

	/**
	 * Ignores ids unknown to TabManager. setFragmentNew may return null, in which case the
	 * existing fragment is used. The listener is called only when a fragment is found. Example:
	 * moving from 4 to 9 reports fragment 9, fragment 4, 9 and 4.
	 */
	protected void onPageSelectedNew(int tappID)
	{
		int oldTappId = m_lastSelectedTappId;

		Tab tab = TabManager.getINSTANCE().getTapp(tappID);

		if(tab != null)
		{
			m_lastSelectedTappId = tappID;

			Fragment current = setFragmentNew(tappID);

			if(current == null)
				current = getFragmentNew(tappID);

			Fragment oldFragment = getFragmentNew(oldTappId);

			if(current != null)
			{
				m_onpageChanged.onPageChanged(current, oldFragment, m_lastSelectedTappId, oldTappId);
			}
		}
	}

	/**
	 * After a back popped the fragment back stack, the fragment shown again (its tag is its tapp
	 * id) is the current tapp; false if that tapp is gone.
	 */
	public boolean onBackStackPopped(Fragment shown)
	{
		// The tag must parse as an int, or NumberFormatException is thrown.
		int tappId = Integer.parseInt(shown.getTag());
		if(TabManager.getINSTANCE().getTapp(tappId) == null)
			return false;

		int oldTappId = m_lastSelectedTappId;
		m_lastSelectedTappId = tappId;
		m_onpageChanged.onPageChanged(shown, getFragmentNew(oldTappId), m_lastSelectedTappId, oldTappId);
		return true;
	}

	protected abstract Fragment setFragmentNew(int selectedPage);
	protected abstract Fragment getFragmentNew(int selectedPage);


	public int getCurrentTappId()
	{
		return m_lastSelectedTappId;
	}

	public abstract View getRootView();

	/**
	 * Stores the button data only when the web view's tag is a Tab equal to the given tab. A null
	 * holder removes the tapp's entry.
	 */
	public void onSaveWebButton(Tab _tab, final ActionBarWebButtonManager.WebButtonDataHolder _dataHolder)
	{
		if(_tab != null)
		{
			Fragment f = getFragmentNew(_tab.getTappID());

			if(f instanceof NewURLFragment && ((NewURLFragment) f).getWebView() != null && ((NewURLFragment) f).getWebView().getTag() instanceof Tab)
			{
				Tab tab = (Tab)((NewURLFragment) f).getWebView().getTag();

				if(tab.equals(_tab))
				{
					if(_dataHolder != null)
					{
						ActionBarWebButtonManager.getInstance().putItem(_tab.getTappID(), _dataHolder);
					}
					else
					{
						ActionBarWebButtonManager.getInstance().removeItem(_tab.getTappID());
					}
				}
			}
		}
	}

	public void pullToRefresh(final boolean on)
	{
		Fragment f = getFragmentNew(m_lastSelectedTappId);

		if(f instanceof NewURLFragment)
		{
			final NewURLFragment urlFragment = (NewURLFragment)f;

			if(urlFragment.getRefreshableView() != null)
			{
				// View.post runs setEnabled on the UI thread, so this method may be called from
				// other threads.
				urlFragment.getRefreshableView().post(new Runnable()
				{
					@Override
					public void run()
					{
						urlFragment.getRefreshableView().setEnabled(on);
					}
				});
			}
		}
	}

	/**
	 * The tab comes from the fragment arguments under "TAB_ARGS_PARCEL".
	 */
	public void createShortcut()
	{
		Fragment fragment = getFragmentNew(m_lastSelectedTappId);
		if(fragment != null)
		{
			Tab tab = fragment.getArguments().getParcelable("TAB_ARGS_PARCEL");
			ShortcutBuilder.createShortcut(tab);
		}
	}

	/**
	 * Only tapps in EXCLUSIVE view mode start ExclusiveActivity; returns true when it was started.
	 */
	public boolean startExclusiveView(Activity _activity, Tab _tapp)
	{
		boolean retval = false;

		if(_activity != null && _tapp != null && _tapp.getLayoutOptions().getViewMode() == LayoutOptions.ViewModes.EXCLUSIVE)
		{
			Intent intent = new Intent(_activity, ExclusiveActivity.class);
			intent.putExtra("INTENT_EXTRA_TAPP", _tapp);
			_activity.startActivity(intent);
			retval = true;
		}

		return retval;
	}

	public Fragment getCurrentFragment()
	{
		return getFragmentNew(m_lastSelectedTappId);
	}

	/**
	 * Receives the newly shown fragment, the previous one (possibly null) and both tapp ids.
	 */
	public interface OnPageChanged
	{
		public void onPageChanged(Fragment _selected, Fragment _old, int _selectedTappID, int _oldTappId);
	}

}
