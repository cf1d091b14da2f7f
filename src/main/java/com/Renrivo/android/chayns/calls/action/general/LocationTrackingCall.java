/*
 * Starts or stops location tracking. With enabled true, call maps trackingType to GPS or NETWORK
 * and registers tracking with the interval, distance, post URL and timeout. If a callback name is
 * present, it also passes a listener that forwards each LocationTrackingResult to the page. With
 * enabled false, it unregisters tracking. LocationTrackingResult and LocationTrackingPoint are
 * plain holders for a fix's speed, time, accuracy and coordinates.
 */
package com.Renrivo.android.chayns.calls.action.general;

import android.text.TextUtils;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class LocationTrackingCall extends BaseChaynsCall {

    public static class LocationTrackingPoint {

        private float accuracy;
        private double latitude;
        private double longitude;
        private double altitude;

        public LocationTrackingPoint(float _accuracy, double _lat, double _long, double _alt) {
            accuracy = _accuracy;
            latitude = _lat;
            longitude = _long;
            altitude = _alt;
        }
    }

    public static class LocationTrackingResult {

        private float speed;
        private long timestamp;
        private LocationTrackingPoint point;

        public LocationTrackingResult(float _speed, long _time, LocationTrackingPoint _point) {
            speed = _speed;
            timestamp = _time;
            point = _point;
        }
    }

    public enum TrackingType {
        GPS, NETWORK
    }

    private String callback;
    @JSONRequired
    private String postUrl;
    /**
     * These initial values stay unless overwritten: 5000 for the interval, 0 for distance and
     * timeout, 0 (GPS) for the tracking type, and tracking enabled.
     */
    private int minInterval = 5000;
    private float minDistance = 0.0f;
    private int trackingType = 0;
    private int timeout = 0;
    private boolean enabled = true;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {
        if(enabled) {
            TrackingType type = TrackingType.GPS;

            // Only 1 selects NETWORK; 0 and any other number give GPS.
            if(trackingType == 1) {
                type = TrackingType.NETWORK;
            }

            // TextUtils.isEmpty treats both null and an empty string as empty. Either one
            // registers tracking without a listener, so no results reach the page.
            if(!TextUtils.isEmpty(callback)) {
                _requestHandler.getCallInterface().registerLocationTracking(minInterval, minDistance, postUrl,
                        type, timeout, new Callback<LocationTrackingResult>() {
                            @Override
                            public void callback(LocationTrackingResult value) {
                                injectJavascript(_requestHandler, callback, value);
                            }
                        });
            } else {
                _requestHandler.getCallInterface().registerLocationTracking(minInterval, minDistance, postUrl, type, timeout);
            }
        } else {
            _requestHandler.getCallInterface().unregisterLocationTracking();
        }
    }
}
