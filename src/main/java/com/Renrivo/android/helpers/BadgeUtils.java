/*
 * Sends one broadcast that carries the count, the app's package and, when there is a launch
 * activity, its class name. Any receiver of that action can then update the icon's badge.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.Intent;

/**
 * The number on the launcher icon, set through the launchers' badge broadcast.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context context, int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity; in
        // that case the class-name extra is left out.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        // Sends a count of 0 through the same broadcast.
        setBadge(context, 0);
    }
}
