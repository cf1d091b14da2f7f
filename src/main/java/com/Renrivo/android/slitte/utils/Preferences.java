/*
 * Each call fetches the default shared preferences of the given context afresh; the overloads are
 * chosen by the type of the default or value. Reading an int from a key stored as a string, or the
 * reverse, throws ClassCastException. Absent keys return the default.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences.
 */
public class Preferences {

    public static String getPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // commit writes synchronously, so the caller waits until the value is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void removePreference(Context context, String key) {
        // Removing a missing key is harmless; later reads return their default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
    }
}
