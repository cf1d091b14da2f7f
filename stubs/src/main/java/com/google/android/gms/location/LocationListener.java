package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * Receives the location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
