/*
 * Handles a broadcast that resets notification counting through the shared C2DMMessageManager
 * singleton, choosing what to reset by whether the intent carries the notification-id extra.
 */
package com.Renrivo.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.Preferences;

public class ClearNotificationCounterBroadcastReceiver extends BroadcastReceiver {

    public static final String INTENT_EXTRA_NOTIFICATION_ID = "INTENT_EXTRA_NOTIFICATION_ID";

    @Override
    public void onReceive(Context _context, Intent _intent) {
        Logger.enter();
        Logger.d("Loesche Notification Counter");
        // Only the extra's presence is checked, never its value; without it the counter is cleared
        // and the stored notification messages preference is removed too.
        if (_intent.hasExtra(INTENT_EXTRA_NOTIFICATION_ID)) {
            C2DMMessageManager.getInstance().removeNotificationCounter();
        } else {
            C2DMMessageManager.getInstance().clearNotificationCounter();
            Preferences.removePreference(_context, "PREFERENCES_NOTIFICATION_MESSAGES");
        }
    }
}
