package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.chayns.api.models.LocationSettings;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;

/**
 * The app's settings: the site's settings kept in PREF_SETTINGS and the chosen layout mode.
 */
public class SettingsManager
{
	private static SettingsManager INSTANCE;

	private LocationSettings m_locationSettings;

	private SettingsManager()
	{
		String json = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SETTINGS", null);
		// Without saved settings a default LocationSettings is used. It is read once per process.
		m_locationSettings = json != null ? new Gson().fromJson(json, LocationSettings.class) : new LocationSettings();
	}

	public static SettingsManager getINSTANCE()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new SettingsManager();
		}
		return INSTANCE;
	}

	/**
	 * Index into BaseNavigationManager.LAYOUT_MODE; 0 (with title image) unless another was chosen.
	 */
	public int getLayoutMode()
	{
		// Read from the preferences on every call, not cached.
		return Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_LAYOUT_MODE", 0);
	}

	public boolean isChaynsIDEnabled()
	{
		return m_locationSettings.isEnableChaynsId();
	}
}
