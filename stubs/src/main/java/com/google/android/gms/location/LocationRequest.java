package com.google.android.gms.location;

/**
 * Stand-in for Google Play services location (not served here): only what GPSManager and SlitteApp
 * call, doing the work through android.location.LocationManager.
 * What updates are asked for: high accuracy uses the GPS provider, any other priority the network
 * provider; updates come at most once per interval (LocationManager knows no separate fastest
 * interval).
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int m_priority;
    private long m_interval;

    /**
     * Priority and interval start at zero, unlike Play services' nonzero defaults.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int _priority) {
        m_priority = _priority;
        return this;
    }

    public LocationRequest setInterval(long _millis) {
        m_interval = _millis;
        return this;
    }

    public LocationRequest setFastestInterval(long _millis) {
        return this;
    }

    public int getPriority() {
        return m_priority;
    }

    public long getInterval() {
        return m_interval;
    }
}
