/*
 * Re-shows a stored push notification when a broadcast names its index. The index is looked up
 * among the notifications held by C2DMMessageManager, and the entry's T string is split on
 * semicolons to get a type plus either a tapp value or a numeric URL key. The parsed values go to
 * the C2DMReceiver singleton, and failures are logged rather than thrown.
 */
package com.Renrivo.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.json.push.JsonPushKeyModel;

import java.util.ArrayList;

public class ShowNextNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String INTENT_EXTRA_NOTIFICATION_ID = "intent_extra_notification_id";

    @Override
    public void onReceive(Context _context, Intent _intent) {
        Logger.enter();
        // A missing extra yields -1, so any negative index goes to the error log at the bottom
        // instead of a lookup.
        int iId = _intent.getIntExtra(INTENT_EXTRA_NOTIFICATION_ID, -1);
        if (iId >= 0) {
            Logger.e("Index: " + iId);
            final ArrayList<JsonPushKeyModel> alSortedList = new ArrayList<JsonPushKeyModel>();
            alSortedList.addAll(C2DMMessageManager.getInstance().getAllNotifications());
            JsonPushKeyModel c2dmDataModel = null;
            if (alSortedList.size() > 0 || iId >= alSortedList.size()) {
                for (JsonPushKeyModel item : alSortedList) {
                    // The loop never breaks, so if several entries share the index, the last one
                    // in the list is used.
                    if (item.getIndex() == iId) {
                        c2dmDataModel = item;
                    }
                }
                if (c2dmDataModel != null) {
                    Logger.i("Prev Mail gefunden!");
                    long iUrlKey = -1;
                    try {
                        String sType = null;
                        String[] straType = null;
                        if (c2dmDataModel.getT() != null) {
                            // For example "ShowTapp;42" gives type ShowTapp and sType "42" while
                            // the URL key stays -1, whereas "Web;17" gives URL key 17.
                            straType = c2dmDataModel.getT().split(";");
                        }
                        if (straType != null && straType.length >= 2) {
                            if (straType[0].equalsIgnoreCase("ShowTapp")) {
                                // TAPP
                                sType = straType[1];
                            } else {
                                // WEB URL
                                try {
                                    iUrlKey = Long.parseLong(straType[1]);
                                } catch (NumberFormatException e_urlkey) {
                                    // A non-numeric second part leaves the URL key at -1, so the
                                    // sound fallback below can still apply.
                                    e_urlkey.printStackTrace();
                                }
                            }
                        }

                        // special push sounds fall back to URL key 0
                        if (iUrlKey < 0) {
                            if (c2dmDataModel.getAps() != null && c2dmDataModel.getAps().getSound() != null) {
                                // Sound names are compared ignoring case, and the fallback only
                                // runs when no URL key was parsed.
                                if (c2dmDataModel.getAps().getSound().equalsIgnoreCase("x.caf") || c2dmDataModel.getAps().getSound().equalsIgnoreCase("y.caf") || c2dmDataModel.getAps().getSound().equalsIgnoreCase("z.caf")) {
                                    iUrlKey = 0;
                                }
                            }
                        }
                        // If T was null, straType is null here, and the exception is caught below,
                        // so nothing is shown.
                        String strFinalType = straType[0];
                        if (c2dmDataModel != null) {
                            C2DMReceiver.getInstance().showNotification(_context, c2dmDataModel, strFinalType, iUrlKey, sType, false, null, false);
                        }
                    } catch (Exception _e) {
                        // Any exception in parsing or display is only logged, so the receiver
                        // returns normally without showing a notification.
                        Logger.e("Ausnahme 101_0002: ", _e);
                    }
                }
            }
        } else {
            Logger.e("Min. ein Intent Extra war null...");
        }
    }
}
