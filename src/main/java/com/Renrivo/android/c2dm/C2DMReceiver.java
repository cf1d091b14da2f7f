/*
 * Turns each incoming push broadcast into a stored message and a system notification. onReceive
 * rebuilds the extras as a JSON object and maps it to a JsonPushKeyModel. It then stores the
 * message in the C2DMMessageManager singleton, grouped under its tapp id or, without one, in the
 * shared list under a new index. showNotification reads the same manager for the counter and for
 * neighbouring indices, so storing must come before it. Notifications are keyed by tag (the tapp
 * id or null) plus one fixed id, so a newer message replaces the shown one with the same tag.
 */
package com.Renrivo.android.c2dm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.json.push.JsonPushKeyModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Receives the pushes (com.google.android.c2dm.intent.RECEIVE, the extras are the message's fields):
 * stores them through C2DMMessageManager and shows their notification, whose next, previous and
 * clear intents go to the receivers of this package.
 */
public class C2DMReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static C2DMReceiver m_c2dmReceiver = null;
    private Gson gson = new Gson();

    public static C2DMReceiver getInstance() {
        if (m_c2dmReceiver == null)
            m_c2dmReceiver = new C2DMReceiver();
        return m_c2dmReceiver;
    }

    @Override
    public void onReceive(Context _context, Intent _intent) {
        Logger.enter();
        Bundle extras = _intent.getExtras();
        if (extras == null) {
            Logger.e("Push ohne Daten");
            return;
        }
        // objects such as aps and tp1 arrive as JSON text
        JsonObject joMessage = new JsonObject();
        // A value starting with { or [ becomes a JSON tree and any other value a string primitive:
        // b=hello stays "hello", while {"x":1} becomes an object. Text that starts with a brace
        // but does not parse makes parseString throw, which ends onReceive.
        for (String key : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            joMessage.add(key, value.startsWith("{") || value.startsWith("[") ? JsonParser.parseString(value) : new JsonPrimitive(value));
        }
        JsonPushKeyModel message = gson.fromJson(joMessage, JsonPushKeyModel.class);
        C2DMMessageManager manager = C2DMMessageManager.getInstance();
        // When tp1 carries a tapp id, the same JSON is mapped again as a JsonPushEventModel and
        // stored under that id; otherwise the message goes to the shared list.
        String strTappId = message.getTp1() != null ? message.getTp1().getTappId() : null;
        if (strTappId != null) {
            manager.addGroupedPushMessage(gson.fromJson(joMessage, JsonPushEventModel.class), strTappId);
        } else {
            // The new index is one past the highest stored one, so indices stay unique and rising:
            // stored indices 0, 1 and 4 give 5, and an empty list gives 0.
            int index = 0;
            for (JsonPushKeyModel item : manager.getAllNotifications()) {
                index = Math.max(index, item.getIndex() + 1);
            }
            message.setIndex(index);
            manager.addPushMessages(message);
        }

        // A received push always alerts and counts, so it rings when its aps names a sound and
        // raises the counter by one.
        showNotification(_context, message, null, -1, null, true, strTappId, true);
    }

    /**
     * Shows the message's notification; a message of a tapp (_strTappId) gets its own notification,
     * the other messages share one that browses them by index.
     * @param _bAlert a new push: ticker, and the sound when the message names one
     * @param _bAddCounter counts the message in the notification counter first
     */
    public void showNotification(Context _context, JsonPushKeyModel _message, String _strType, long _lUrlKey, String _sType, boolean _bAlert, String _strTappId, boolean _bAddCounter) {
        Logger.enter();
        C2DMMessageManager manager = C2DMMessageManager.getInstance();
        // Counting before the builder is set up means setNumber already includes this message.
        if (_bAddCounter) {
            manager.addNotificationCounter();
        }
        String strTitle = _message.getAps() != null ? _message.getAps().getAlert() : null;
        // The tapp id's hash gives each tapp its own PendingIntent request code, so
        // FLAG_UPDATE_CURRENT for one tapp does not rewrite another tapp's intents; untagged
        // messages share 0.
        int iRequestCode = _strTappId != null ? _strTappId.hashCode() : 0;

        Intent open = new Intent(_context, SlitteActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(_context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(strTitle)
                .setContentText(_message.getB())
                .setNumber(manager.getNotificationCounter())
                .setAutoCancel(true)
                .setGroup(_strTappId)
                .setContentIntent(PendingIntent.getActivity(_context, iRequestCode, open, PendingIntent.FLAG_UPDATE_CURRENT));
        if (_bAlert) {
            builder.setTicker(strTitle);
            if (_message.getAps() != null && _message.getAps().getSound() != null) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            }
        }

        Intent clear = new Intent(_context, ClearNotificationCounterBroadcastReceiver.class);
        if (_strTappId != null) {
            // dismissing a tapp's message counts one message less
            clear.putExtra(ClearNotificationCounterBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, _strTappId);
        } else {
            // dismissing the shared notification clears the counter and the stored messages
            boolean bPrev = false, bNext = false;
            // An action is added only when a stored message has exactly the index below or above:
            // with stored 0, 1 and 2, message 1 gets both, message 2 only previous.
            for (JsonPushKeyModel item : manager.getAllNotifications()) {
                bPrev |= item.getIndex() == _message.getIndex() - 1;
                bNext |= item.getIndex() == _message.getIndex() + 1;
            }
            if (bPrev) {
                // Previous and next both use request code 0, but they target different receiver
                // classes, so neither PendingIntent replaces the other.
                Intent prev = new Intent(_context, ShowPrevNotificationBroadcastReceiver.class)
                        .putExtra(ShowPrevNotificationBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, _message.getIndex() - 1);
                builder.addAction(android.R.drawable.ic_media_previous, _context.getString(R.string.push_previous),
                        PendingIntent.getBroadcast(_context, 0, prev, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (bNext) {
                Intent next = new Intent(_context, ShowNextNotificationBroadcastReceiver.class)
                        .putExtra(ShowNextNotificationBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, _message.getIndex() + 1);
                builder.addAction(android.R.drawable.ic_media_next, _context.getString(R.string.push_next),
                        PendingIntent.getBroadcast(_context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        builder.setDeleteIntent(PendingIntent.getBroadcast(_context, iRequestCode, clear, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag plus the fixed NOTIFICATION_ID selects the slot, so a repeat of the same tag updates
        // the shown notification instead of adding one.
        notificationManager.notify(_strTappId, NOTIFICATION_ID, builder.build());
    }
}
