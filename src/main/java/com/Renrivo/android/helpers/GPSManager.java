/*
 * Wraps the fused location provider behind a lazily created singleton that uses the app's
 * GoogleApiClient. Only one live listener is kept: startLiveLocationData registers it for
 * high-accuracy updates, and stopLiveLocationData unregisters and forgets it. The last known fix
 * can be read directly, or saved as longitude and latitude strings in the preferences.
 */
package com.Renrivo.android.helpers;

import android.location.Location;
import android.support.annotation.RequiresPermission;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GPSManager
{
	private static GPSManager INSTANCE = null;

	/**
	 * The listener registered by the last start call; stop needs it to remove the updates.
	 */
	private LocationListener	m_liveLocationListener	= null;

	public static GPSManager getINSTANCE()
	{
		if (INSTANCE == null)
			INSTANCE = new GPSManager();
		return INSTANCE;
	}

	/**
	 * The listener is cleared after removal, so a second stop call does nothing.
	 */
	public void stopLiveLocationData()
	{
		if (m_liveLocationListener != null)
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(SlitteApp.getGoogleApiClient(), m_liveLocationListener);
			m_liveLocationListener = null;
		}
	}

	/**
	 * A null argument re-registers the stored listener if there is one. After stop it is gone, so
	 * start(null) does nothing.
	 */
	public void startLiveLocationData(LocationListener _listener)
	{
		if(_listener != null) {
			m_liveLocationListener = _listener;
		}
		if (m_liveLocationListener != null)
		{
			LocationRequest request = LocationRequest.create();
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The fastest interval equals the normal one, so updates are paced at 500 ms even when
			// other apps request faster ones.
			request.setInterval(500); // request once every 500ms
			request.setFastestInterval(500);
			LocationServices.FusedLocationApi.requestLocationUpdates(SlitteApp.getGoogleApiClient(), request, m_liveLocationListener);
		}
	}

	public void saveLastKnwownLocation()
	{
		Location myLocation = LocationServices.FusedLocationApi.getLastLocation(SlitteApp.getGoogleApiClient());

		// With no known fix nothing is written and the earlier saved values stay.
		if (myLocation != null)
		{
			// write the last known location into the preferences
			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LONG", String.valueOf(myLocation.getLongitude()));
			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LAT", String.valueOf(myLocation.getLatitude()));
		}
	}

	/**
	 * Can return null when no location is known; saveLastKnwownLocation checks for that.
	 */
	@RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
	public Location getLastKnownLocation() {
		return LocationServices.FusedLocationApi.getLastLocation(SlitteApp.getGoogleApiClient());
	}
}
