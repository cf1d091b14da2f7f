/*
 * Package-private helpers for the logging SDK. They cover one shared Gson, the app's manifest
 * meta-data and version code, a device id, a hex MD5 of a string, and two network checks built on
 * NetworkUtils and StaticMethods.
 */
package com.Renrivo.android.log.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.helpers.NetworkUtils;
import com.Renrivo.android.helpers.StaticMethods;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the logging SDK: manifest meta-data, app version, device id, md5 and network state.
 */
class Utils {

    /**
     * A Gson instance can serve several threads at once, so a single one is shared.
     */
    private static final Gson gson = new Gson();

    static Gson getGson() {
        return gson;
    }

    /**
     * Returns the manifest meta-data value of the application, or null when it is missing.
     */
    static String getMetaData(Context context, String name) {
        try {
            // Without GET_META_DATA the returned info's metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key and a null value both end in null. Any other value comes back as its
            // text; for example, an integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    static int getAppVersion(Context context) {
        return StaticMethods.getVersionCode(context);
    }

    /**
     * A device id that stays the same for this device: derived from ANDROID_ID.
     */
    static String getDeviceUUID(Context context) {
        return DeviceIdentifier.getDeviceIdentifier(context);
    }

    static String md5(String value) {
        try {
            // Hashes the string's UTF-8 bytes; a null value throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0 to 255, so byte -1 becomes 255 and prints as
                // ff. Each byte gives two digits, so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this only wraps a case that
            // cannot occur there in an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    static boolean isWifiConnected(Context context) {
        NetworkInfo info = NetworkUtils.getNetworkInfo(context);
        // Gives true only for a connected Wi-Fi network; a connected ethernet or mobile network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static boolean isConnected(Context context) {
        return StaticMethods.hasNetworkConnection(context);
    }
}
