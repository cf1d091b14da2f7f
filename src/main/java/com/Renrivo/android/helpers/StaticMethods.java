/*
 * Small static helpers that share no state.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.NetworkInfo;

/**
 * Static utilities: network state, version code and unit conversion.
 */
public class StaticMethods {

    public static boolean hasNetworkConnection(Context context) {
        NetworkInfo info = NetworkUtils.getNetworkInfo(context);
        // Only a fully connected network counts; one that is still connecting gives false.
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A version code of 0 signals that the package lookup failed.
            return 0;
        }
    }

    public static int pxToDp(int px) {
        // Divides by the system display density and rounds. For example, 300 px at density 2.0
        // gives 150 dp, and 3 px at 2.0 gives 1.5, which rounds to 2.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
