/*
 * Checks GPSManager against Robolectric's location shadow. With the fine-location permission
 * granted and GPS enabled, fixes reach the live listener until it is stopped. The last fix
 * received is then saved as latitude and longitude preferences.
 */
package com.Renrivo.android.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSManagerTest {

    /**
     * Builds a GPS-provider Location with the given coordinates and a time in milliseconds.
     */
    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }

    @Test
    public void liveLocationIsDeliveredUntilStoppedAndTheLastOneIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled GPS provider give the shadow location manager a provider
        // to report simulated fixes from.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Location> received = new ArrayList<>();

        GPSManager.getINSTANCE().startLiveLocationData(received::add);
        shadowOf(lm).simulateLocation(fix(51.5, 7.2, 1000));
        // Idling the main looper runs pending callbacks before the listener's list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(51.5, received.get(0).getLatitude(), 0);

        GPSManager.getINSTANCE().stopLiveLocationData();
        // After the stop, the old listener gets nothing more; the restart with a null listener
        // still lets the second fix become the last known one.
        GPSManager.getINSTANCE().startLiveLocationData(null);
        shadowOf(lm).simulateLocation(fix(52.0, 7.5, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());

        // The saved values come from the second fix and are stored as the strings of the doubles.
        GPSManager.getINSTANCE().saveLastKnwownLocation();
        assertEquals("52.0", Preferences.getPreference(app, "PREF_LOCATION_LAT", null));
        assertEquals("7.5", Preferences.getPreference(app, "PREF_LOCATION_LONG", null));
    }
}
