package com.Renrivo.android.slitte;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;

import com.Renrivo.android.log.sdk.TobitLogger;
import com.Renrivo.android.log.sdk.exceptions.EmptyMetaDataException;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.Arrays;

/**
 * The application: keeps the app context and starts what the app starts.
 */
public class SlitteApp extends Application {

    /**
     * Set in onCreate, so it is null until the application has started.
     */
    private static Context m_appContext;
    private static GoogleApiClient m_googleApiClient;
    /**
     * One waiting callback per tapp id. A later add replaces the earlier one.
     */
    private static final SparseArray<String> m_tappCallbacks = new SparseArray<>();

    @Override
    public void onCreate() {
        super.onCreate();
        m_appContext = getApplicationContext();
        m_googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        // connect() returns at once. The client connects later.
        m_googleApiClient.connect();
        try {
            TobitLogger.initialize(this);
        } catch (EmptyMetaDataException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return m_appContext;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return m_googleApiClient;
    }

    /**
     * True while the radio stream plays.
     */
    public static boolean isPlayStream() {
        return AudioStreamService.isPlayStream();
    }

    /**
     * True on the product's own debug devices and emulator (their ANDROID_IDs in Globals).
     */
    public static boolean isProductDevice() {
        // Needs m_appContext, so it works only after onCreate.
        String androidId = Settings.Secure.getString(m_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Arrays.asList(Globals.PRODUCT_DEVICE_NEXUS1, Globals.PRODUCT_DEVICE_NEXUS2, Globals.PRODUCT_DEVICE_NEXUS3,
                Globals.PRODUCT_DEVICE_NEXUS4, Globals.PRODUCT_EMULATOR_NEXUS1).contains(androidId);
    }

    /**
     * The tapp the navigation shows.
     */
    public static int getCurrentTappId() {
        return BaseNavigationManager.getINSTANCE().getCurrentTappId();
    }

    /**
     * A JavaScript function that runs in the tapp's page once it has loaded.
     */
    public static void addTappCallback(int _tappId, String _callback) {
        m_tappCallbacks.put(_tappId, _callback);
    }

    /**
     * The tapp's waiting callback, which is then no longer kept; null when none.
     */
    public static String takeTappCallback(int _tappId) {
        // The callback is removed as it is read, so each one runs once.
        String callback = m_tappCallbacks.get(_tappId);
        m_tappCallbacks.remove(_tappId);
        return callback;
    }
}
