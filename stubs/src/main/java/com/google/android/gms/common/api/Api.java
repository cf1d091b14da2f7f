package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * An API a GoogleApiClient is built with.
 */
public class Api {
}
