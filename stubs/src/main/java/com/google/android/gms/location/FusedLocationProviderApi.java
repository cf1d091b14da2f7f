/*
 * Bridges Play-services-style listeners to LocationManager listeners kept in a map. Unlike the
 * Play services fused provider, which blends several sources, this stub asks GPS for high accuracy
 * and the network provider otherwise.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * Location updates and the last known location, from the provider the request's priority names.
 */
public class FusedLocationProviderApi {

    private final HashMap<LocationListener, android.location.LocationListener> m_listeners = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient _client, LocationRequest _request, final LocationListener _listener) {
        removeLocationUpdates(_client, _listener);
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                _listener.onLocationChanged(location);
            }
        };
        m_listeners.put(_listener, listener);
        String provider = _request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        _client.getLocationManager().requestLocationUpdates(provider, _request.getInterval(), 0f, listener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient _client, LocationListener _listener) {
        android.location.LocationListener listener = m_listeners.remove(_listener);
        if (listener != null) {
            _client.getLocationManager().removeUpdates(listener);
        }
    }

    public Location getLastLocation(GoogleApiClient _client) {
        Location location = _client.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : _client.getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
