package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * The client the location calls go through; connected, it holds the device's LocationManager.
 */
public class GoogleApiClient {

    private final Context m_context;
    private LocationManager m_locationManager;

    private GoogleApiClient(Context _context) {
        m_context = _context;
    }

    public void connect() {
        m_locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The LocationManager of a connected client (a stand-in's own accessor).
     */
    public LocationManager getLocationManager() {
        return m_locationManager;
    }

    public static class Builder {

        private final Context m_context;

        public Builder(Context _context) {
            m_context = _context;
        }

        /**
         * Ignores the API, unlike Play services, which records it for build.
         */
        public Builder addApi(Api _api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(m_context);
        }
    }
}
