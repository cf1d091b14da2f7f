/*
 * Static entry point that holds process-wide identity values and the single Tracker. initialize
 * reads manifest meta-data, creates the session ID, the Tracker and its Configuration, and derives
 * the API token. The package-private getters feed LoggingService and Tracker. getTracker and
 * getConfiguration throw NotInitializedException only while no Tracker has been created.
 */
package com.Renrivo.android.log.sdk;

import android.content.Context;

import com.Renrivo.android.log.sdk.exceptions.EmptyMetaDataException;
import com.Renrivo.android.log.sdk.exceptions.NotInitializedException;

import java.util.UUID;

public class TobitLogger {

    private static String appName;

    private static int appVersion;

    private static String deviceID;

    private static String applicationUUID;

    private static Tracker tracker;

    private static Context mContext;

    private static IStatusCallbacks statusCallbacks;

    /**
     * A new random value is made on each successful first initialize, so it is one per process.
     */
    private static String sessionUID;

    private static String apiToken;

    /**
     * Runs only while mContext is null, so after a successful call any later call does nothing.
     */
    public static void initialize(Context context) throws EmptyMetaDataException {
        if(mContext == null) {
            mContext = context;
            sessionUID = UUID.randomUUID().toString();
            // The Tracker is created before the meta-data check, so it exists even when that check
            // throws.
            tracker = new Tracker();
            tracker.setConfiguration(new Configuration(tracker));
            applicationUUID = Utils.getMetaData(mContext, "com.Renrivo.android.log.sdk.AppUUID");
            appName = Utils.getMetaData(mContext, "com.Renrivo.android.log.sdk.AppName");
            if(applicationUUID == null || applicationUUID.trim().length() == 0 || appName == null || appName.trim().length() == 0){
                // mContext is cleared again, so a later initialize starts over.
                mContext = null;
                throw new EmptyMetaDataException("declare com.Renrivo.android.log.sdk.AppUUID and com.Renrivo.android.log.sdk.AppName in your manifest");
            }
            appVersion = Utils.getAppVersion(mContext);
            deviceID = Utils.getDeviceUUID(mContext);
            // The token is the MD5 of "<AppUUID>-<deviceID>" and is sent as the X-Api-Key header.
            apiToken = Utils.md5(applicationUUID + "-" + deviceID);
        }
    }

    static String getSessionUID() {
        return sessionUID;
    }

    static Context getContext() {
        return mContext;
    }

    static Configuration getConfiguration() throws NotInitializedException {
        return getTracker().getConfiguration();
    }

    static IStatusCallbacks getStatusCallbacks(){
        return statusCallbacks;
    }

    static String getApplicationUUID() {
        return applicationUUID;
    }

    static String getAppName() {
        return appName;
    }

    static int getAppVersion() {
        return appVersion;
    }

    static String getDeviceID() {
        return deviceID;
    }

    static String getApiToken() {
        return apiToken;
    }

    public static Tracker getTracker() throws NotInitializedException {
        if(tracker == null){
            throw new NotInitializedException();
        }
        return tracker;
    }

    /**
     * Only false has an effect: it sets the sending level to disable, while true leaves the
     * configuration unchanged.
     */
    public static void allowLogging(boolean allow){
        if(!allow) {
            tracker.getConfiguration().setSendingLevel(Configuration.SENDING_LEVEL_DISABLE);
        }
    }

    public static void setStatusCallbacks(IStatusCallbacks statusCallback) {
        TobitLogger.statusCallbacks = statusCallback;
    }
}
