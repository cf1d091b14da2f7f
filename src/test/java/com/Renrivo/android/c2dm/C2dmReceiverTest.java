/*
 * Robolectric tests that send push broadcasts and notification-action intents through the
 * receivers, then check C2DMMessageManager's stored messages and counter together with the posted
 * notifications. Plain pushes share one notification with tag null and id 1. Pushes whose tp1
 * carries a "t" value are grouped by that tapp id and posted with it as tag. Next, previous and
 * delete actions are driven by sending the PendingIntents of the posted notifications.
 */
package com.Renrivo.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Renrivo.android.slitte.json.push.JsonPushKeyModel;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Pushes and notification intents delivered to the receivers the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class C2dmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final C2DMMessageManager manager = C2DMMessageManager.getInstance();

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers before any
     * assert reads their results.
     */
    private void deliver(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a push with the extras the receiver reads: T, B as body, pushId "7" and an aps JSON
     * with alert and sound. tp1 is added only when given, which puts the message into a tapp
     * group.
     */
    private void push(String alert, String body, String tp1) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName())
                .putExtra("T", "Web;42").putExtra("B", body).putExtra("pushId", "7")
                .putExtra("aps", "{\"alert\":\"" + alert + "\",\"sound\":\"default\"}");
        if (tp1 != null) intent.putExtra("tp1", tp1);
        deliver(intent);
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing, so a failed
     * lookup shows up in the assert message.
     */
    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /**
     * The notification shared by plain messages: no tag, id 1.
     */
    private Notification shared() {
        return notifications.getNotification(null, 1);
    }

    @Test
    public void pushIsStoredAndNotified() {
        push("Hello", "first body", null);
        push("News", "second body", null);

        // Indexes follow arrival order from 0, and the pushId extra "7" is stored as the number 7.
        assertEquals(2, manager.getNotificationCounter());
        List<JsonPushKeyModel> stored = manager.getAllNotifications();
        assertEquals(2, stored.size());
        assertEquals(0, stored.get(0).getIndex());
        assertEquals(1, stored.get(1).getIndex());
        assertEquals(7, stored.get(1).getPushId());
        assertEquals("default", stored.get(1).getAps().getSound());

        Notification n = shared();
        assertEquals("News", text(n, Notification.EXTRA_TITLE));
        assertEquals("second body", text(n, Notification.EXTRA_TEXT));
        // The shared notification shows the newest message with the message count as its number,
        // and the newest message has a previous action but no next action.
        assertEquals(2, n.number);
        assertEquals(1, n.actions.length); // only a previous message exists
    }

    @Test
    public void eventMessagesAreGroupedByTappId() {
        push("A1", "a", "{\"t\":\"100\",\"pl\":{\"k\":1}}");
        push("B1", "b", "{\"t\":\"200\"}");
        push("A2", "a2", "{\"t\":\"100\"}");

        assertEquals(3, manager.getNotificationCounter());
        // Grouped messages are kept only in their group, not in the list of all messages, though
        // the counter still counts them.
        assertEquals(0, manager.getAllNotifications().size());
        assertEquals(2, manager.getGroupedNotifications("100").size());
        assertEquals("A2", manager.getGroupedNotifications("100").get(1).getAps().getAlert());
        // The tp1 payload "pl" is kept as JSON, so the first message of group 100 still holds k =
        // 1.
        assertEquals(1, manager.getGroupedNotifications("100").get(0).getTp1().getPayLoad().get("k").getAsInt());
        assertEquals(1, manager.getGroupedNotifications("200").size());
        assertEquals("A2", text(notifications.getNotification("100", 1), Notification.EXTRA_TITLE));
        assertEquals("B1", text(notifications.getNotification("200", 1), Notification.EXTRA_TITLE));
        // No plain message arrived, so nothing is posted under the shared tag and id.
        assertNull(shared());
    }

    @Test
    public void nextAndPrevReShowStoredMessageByIndex() throws Exception {
        push("One", "b1", null);
        push("Two", "b2", null);
        push("Three", "b3", null);

        // Going back from the newest index 2 to the middle message gives it two actions, previous
        // and next.
        shared().actions[0].actionIntent.send(); // previous of index 2
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shared();
        assertEquals("Two", text(n, Notification.EXTRA_TITLE));
        assertEquals(2, n.actions.length);

        n.actions[0].actionIntent.send(); // previous of index 1
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("One", text(shared(), Notification.EXTRA_TITLE));
        assertEquals(1, shared().actions.length);

        // The oldest message has only one action, next, so action 0 here moves forward to Two.
        shared().actions[0].actionIntent.send(); // next of index 0
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two", text(shared(), Notification.EXTRA_TITLE));
        // Re-showing a stored message posts it again without adding to the counter.
        assertEquals(3, manager.getNotificationCounter()); // re-showing counts nothing

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Three intents follow cancelAll: next with id 9, previous with no id, and previous with
        // id 1. Afterwards exactly one notification exists, the shared one, showing Two.
        deliver(new Intent(context, ShowNextNotificationBroadcastReceiver.class)
                .putExtra(ShowNextNotificationBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, 9));
        deliver(new Intent(context, ShowPrevNotificationBroadcastReceiver.class));
        deliver(new Intent(context, ShowPrevNotificationBroadcastReceiver.class)
                .putExtra(ShowPrevNotificationBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, 1));
        assertEquals(1, notifications.size());
        assertEquals("Two", text(shared(), Notification.EXTRA_TITLE));
    }

    @Test
    public void clearDecrementsWithFloorOrResets() throws Exception {
        push("Event", "e", "{\"t\":\"100\"}");
        push("Msg", "m", null);
        assertEquals(2, manager.getNotificationCounter());

        // The grouped notification's deleteIntent carries the id extra, so the counter drops by
        // one and the plain stored message stays.
        notifications.getNotification("100", 1).deleteIntent.send(); // with the extra
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getNotificationCounter());
        assertEquals(1, manager.getAllNotifications().size());

        Intent one = new Intent(context, ClearNotificationCounterBroadcastReceiver.class)
                .putExtra(ClearNotificationCounterBroadcastReceiver.INTENT_EXTRA_NOTIFICATION_ID, 1);
        // Sending the same clear intent twice shows that the counter stops at 0 instead of going
        // negative.
        deliver(one);
        deliver(one);
        assertEquals(0, manager.getNotificationCounter()); // not below 0

        push("Msg2", "m2", null);
        // A deleteIntent without the id extra resets everything instead: counter to 0, stored list
        // emptied and its preference removed.
        shared().deleteIntent.send(); // without the extra
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getNotificationCounter());
        assertTrue(manager.getAllNotifications().isEmpty());
        assertNull(Preferences.getPreference(context, "PREFERENCES_NOTIFICATION_MESSAGES", null));
    }
}
