package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * Entry point of the location API.
 */
public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
