/*
 * Drives the web bridge of a WebActivity under Robolectric. Each test sends JSON actions through
 * the "app" JavaScript interface, or calls its Java methods directly, then runs the main looper
 * and reads what was shown or injected back into the page. Dialog tests find the newest
 * ChaynsDialog and press its buttons. Snackbar tests look at bars added to the activity's content
 * frame. Session and Bluetooth tests collect callback values in the shared answers list. Callback
 * checks read the last script the web view evaluated, so a test that expects no callback first
 * evaluates a marker script and then checks that it is still the last.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Renrivo.android.bluetooth.BluetoothError;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.widgets.R;
import com.Renrivo.android.slitte.widgets.dialogs.ChaynsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The factory operations: dialogs through the bridge's calls, the rest on the ChaynsCalls of a WebActivity's web view. */
@RunWith(RobolectricTestRunner.class)
public class FactoryOperationsTest {

    private WebActivity activity;
    private ChaynsWebView webView;
    private ChaynsCalls app;
    /**
     * Receives each value the bridge passes to the Java callbacks given as answers::add, in
     * arrival order; a cancelled date dialog and a successful Bluetooth write both add null.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        Tab tab = new Tab();
        tab.setUrl("https://example.org/tapp");
        // The Tab extra gives the activity a page URL, and setup() takes it through create, start
        // and resume, so the web view and its "app" interface exist before any test runs.
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("INTENT_EXTRA_TAPP", tab)).setup().get();
        // The web view is the first child of the content frame; snackbars are later added after
        // it, from index 1 on.
        webView = (ChaynsWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        app = (ChaynsCalls) shadowOf(webView).getJavascriptInterface("app");
    }

    private String call(String action, String value) {
        // The value is spliced in as raw JSON, so callers pass an object literal or "{}", not a
        // quoted string.
        app.call("{\"action\":\"" + action + "\",\"value\":" + value + "}");
        return idle(0);
    }

    /**
     * idleFor runs every main-looper task due within ms of fake time. getLastEvaluatedJavascript
     * still returns the last script when nothing new ran, and returns null when no script has run
     * yet in this test.
     */
    private String idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static ChaynsDialog dialog() {
        // Relies on the bridge having shown a ChaynsDialog; the cast fails for any other dialog
        // type.
        return (ChaynsDialog) ShadowDialog.getLatestDialog();
    }

    /** The view the dialog shows under its message. */
    private static View content() {
        // Takes child 0 only: the single view each call places in the optional area, such as an
        // EditText, ListView, DatePicker or row of NumberPickers.
        return ((ViewGroup) dialog().findViewById(R.id.rlChaynsDialogOptionalContent)).getChildAt(0);
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private String clickPositive() {
        // performClick runs the button's listener at once; the following idle lets a posted
        // evaluation of the callback run.
        dialog().getPositiveButton().performClick();
        return idle(0);
    }

    @Test
    public void dialogCallsShowTheDialogAndInjectTheAnswer() {
        String dialog = "{\"title\":\"Delete?\",\"message\":\"\",\"positiveButtonText\":\"Yes\",\"negativeButtonText\":\"No\"}";
        // The empty message hides the message view. In the answers, buttonType is 1 for positive,
        // 0 for negative and -1 for cancel.
        call("ShowDialogCall", "{\"dialog\":" + dialog + ",\"callback\":\"d\"}");
        assertEquals("Delete?", text(R.id.tvChaynsDialogTitle));
        assertEquals(View.GONE, dialog().findViewById(R.id.tvChaynsDialogMessage).getVisibility());
        assertEquals("Yes", text(R.id.tvChaynsDialogPositive));
        assertEquals("No", text(R.id.tvChaynsDialogNegative));
        dialog().getNegativeButton().performClick();
        assertEquals("d({\"buttonType\":0});", idle(0));
        assertFalse(dialog().isShowing());
        // Cancelling the dialog, rather than pressing a button, is a third outcome with its own
        // buttonType.
        call("ShowDialogCall", "{\"dialog\":" + dialog + ",\"callback\":\"d\"}");
        dialog().cancel();
        assertEquals("d({\"buttonType\":-1});", idle(0));

        call("ShowInputDialogCall", "{\"dialog\":{\"title\":\"Name\",\"message\":\"Who?\",\"positiveButtonText\":\"OK\"},\"callback\":\"in\"}");
        assertEquals("Who?", text(R.id.tvChaynsDialogMessage));
        ((EditText) content()).setText("Ann Lee");
        assertEquals("in({\"buttonType\":1,\"text\":\"Ann Lee\"});", clickPositive());

        call("ShowSelectDialogCall", "{\"dialog\":{\"title\":\"Colours\",\"positiveButtonText\":\"OK\",\"multiselect\":true},\"list\":["
                + "{\"name\":\"Red\",\"value\":\"r\"},{\"name\":\"Green\",\"value\":\"g\",\"isSelected\":true},{\"name\":\"Blue\",\"value\":\"b\"}],\"callback\":\"sel\"}");
        ListView list = (ListView) content();
        assertEquals(Arrays.asList("Red", "Green", "Blue"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list.getChoiceMode());
        // Green starts selected through isSelected, and tapping Blue at position 2 adds it. The
        // answer lists the chosen items in list order, each with isSelected true, and leaves Red
        // out.
        list.performItemClick(null, 2, 2);
        assertEquals("sel({\"buttonType\":1,\"selection\":[{\"name\":\"Green\",\"value\":\"g\",\"isSelected\":true},"
                + "{\"name\":\"Blue\",\"value\":\"b\",\"isSelected\":true}]});", clickPositive());

        // single choice: the last tap wins
        call("ShowFBFriendsSelectDialogCall", "{\"dialog\":{\"title\":\"Friends\",\"positiveButtonText\":\"OK\"},\"friends\":[\"Ann\",\"Bob\",\"Cy\"],\"callback\":\"fb\"}");
        list = (ListView) content();
        assertEquals(3, list.getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // Friends come back as plain names, not as name/value objects.
        assertEquals("fb({\"buttonType\":1,\"selection\":[\"Cy\"]});", clickPositive());

        // closeDialog closes it and tells the page nothing
        webView.evaluateJavascript("mark", null);
        call("ShowInputDialogCall", "{\"dialog\":{\"title\":\"Name\"},\"callback\":\"in\"}");
        assertTrue(dialog().isShowing());
        // No script ran after "mark", so closing the input dialog shown just before injected no
        // callback.
        assertEquals("mark", call("CloseDialogCall", "{}"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void dateAndTimeDialogsStartAtDefaultAndAnswerWithinBounds() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.JULY, 10, 9, 30, 0);
        start.set(Calendar.MILLISECOND, 0);
        // def is 10 July 2026, 09:30:00.000 in the default time zone; the date bounds below are
        // five days on either side of it.
        long def = start.getTimeInMillis();
        long hour = 3600000L;
        long day = 24 * hour;

        app.showDateDialog(def - 5 * day, def + 5 * day, def, "Date", "OK", answers::add);
        assertEquals("Date", text(R.id.tvChaynsDialogTitle));
        DatePicker date = (DatePicker) content();
        assertEquals(10, date.getDayOfMonth());
        // 12 July keeps the 09:30 time of day, so the answer is def + 2 days.
        date.updateDate(2026, Calendar.JULY, 12);
        clickPositive();
        app.showDateDialog(def - 5 * day, def + 5 * day, def, "Date", "OK", answers::add);
        ((DatePicker) content()).updateDate(2026, Calendar.AUGUST, 1);
        clickPositive();
        app.showDateDialog(def - 5 * day, def + 5 * day, def, "Date", "OK", answers::add);
        dialog().cancel();
        idle(0);
        assertEquals(Arrays.asList(def + 2 * day, def + 5 * day, null), answers);

        answers.clear();
        // The bounds are 09:30 to 12:30 and the start is 10:30. With seconds on, the row holds
        // hour, minute and second pickers.
        app.showTimeDialog(def, def + 3 * hour, def + hour, true, "Time", "OK", answers::add);
        ViewGroup row = (ViewGroup) content();
        assertEquals(3, row.getChildCount());
        assertEquals(10, ((NumberPicker) row.getChildAt(0)).getValue());
        assertEquals(30, ((NumberPicker) row.getChildAt(1)).getValue());
        ((NumberPicker) row.getChildAt(0)).setValue(11);
        ((NumberPicker) row.getChildAt(1)).setValue(45);
        ((NumberPicker) row.getChildAt(2)).setValue(20);
        // 11:45:20 is 2 h 15 min 20 s after def, which is the first expected value.
        clickPositive();
        app.showTimeDialog(def, def + 3 * hour, def + hour, false, "Time", "OK", answers::add);
        row = (ViewGroup) content();
        assertEquals(2, row.getChildCount());
        ((NumberPicker) row.getChildAt(0)).setValue(23);
        clickPositive();
        assertEquals(Arrays.asList(def + 2 * hour + 15 * 60000 + 20000, def + 3 * hour), answers);
    }

    @Test
    public void snackbarShowsItsBarAndAnswersOnButtonOrEnd() {
        FrameLayout screen = (FrameLayout) activity.findViewById(android.R.id.content);
        // -256 and -16711936 are the ARGB ints of Color.YELLOW and Color.GREEN. The background
        // comes as a hex string, and position 1 puts the bar at the top.
        call("ShowSnackbarCall", "{\"text\":\"Saved\",\"textColor\":-256,\"buttonText\":\"Undo\",\"buttonTextColor\":-16711936,"
                + "\"backgroundColor\":\"#0000FF\",\"duration\":2000,\"position\":1,\"snackbarId\":7,\"callback\":\"sb\"}");
        // Child 0 is the web view, so the new bar is child 1, holding the text at index 0 and the
        // button at index 1.
        ViewGroup bar = (ViewGroup) screen.getChildAt(1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
        TextView text = (TextView) bar.getChildAt(0);
        TextView button = (TextView) bar.getChildAt(1);
        assertEquals("Saved", text.getText().toString());
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        assertEquals("Undo", button.getText().toString());
        assertEquals(Color.GREEN, button.getCurrentTextColor());
        button.performClick();
        // A button tap answers buttonClicked true and removes the bar, leaving only the web view.
        assertEquals("sb({\"snackbarId\":7,\"buttonClicked\":true});", idle(0));
        assertEquals(1, screen.getChildCount());

        // Without position or textColor, the bar sits at the bottom with white text.
        call("ShowSnackbarCall", "{\"text\":\"Sent\",\"buttonText\":\"OK\",\"duration\":2000,\"snackbarId\":8,\"callback\":\"sb\"}");
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) screen.getChildAt(1).getLayoutParams()).gravity);
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        // At 1900 ms of the 2000 ms duration the bar is still there; the next 100 ms end it, and
        // it answers buttonClicked false.
        idle(1900);
        assertEquals(2, screen.getChildCount());
        assertEquals("sb({\"snackbarId\":8,\"buttonClicked\":false});", idle(100));
        assertEquals(1, screen.getChildCount());

        // singleDialog replaces the bar before; otherwise both stay; closeDialog removes the last one
        webView.evaluateJavascript("mark", null);
        // A and B use the default singleDialog, so B replaces A. C sets it to false and is added
        // beside B, giving web view, B and C.
        call("ShowSnackbarCall", "{\"text\":\"A\",\"duration\":5000,\"snackbarId\":1,\"callback\":\"sb\"}");
        call("ShowSnackbarCall", "{\"text\":\"B\",\"duration\":5000,\"snackbarId\":2,\"callback\":\"sb\"}");
        call("ShowSnackbarCall", "{\"text\":\"C\",\"duration\":5000,\"singleDialog\":false,\"snackbarId\":3,\"callback\":\"sb\"}");
        assertEquals(3, screen.getChildCount());
        // CloseDialogCall removes only the newest bar, C, and injects nothing, so "mark" stays the
        // last script.
        assertEquals("mark", call("CloseDialogCall", "{}"));
        assertEquals(2, screen.getChildCount());
        assertEquals("B", ((TextView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void sessionChangesReachTheAccessTokenListener() {
        call("AccessTokenChangeCall", "{\"enabled\":true,\"callback\":\"tok\"}");
        app.login("", answers::add);
        // SignInService refuses an empty id, so login answers false, and no script has run in this
        // test yet.
        assertNull(idle(0));
        assertFalse(app.isLoggedIn());
        app.login("Ann", answers::add);
        String token = LoginManager.getInstance().getWebToken();
        assertTrue(app.isLoggedIn());
        app.login("", answers::add); // a refused sign-in keeps the session
        assertTrue(app.isLoggedIn());
        app.renewTobitAccessToken();
        assertNotEquals(token, LoginManager.getInstance().getWebToken());
        // The listener reports the renewed token together with the person's names; SignInService
        // names the person by the id and leaves lastName empty.
        assertEquals("tok({\"accessToken\":\"" + LoginManager.getInstance().getWebToken() + "\",\"firstName\":\"Ann\",\"lastName\":\"\"});", idle(0));
        app.logoutUser();
        assertFalse(app.isLoggedIn());
        app.openTobitSession("Bob", "fb-1", "fb-token");
        assertTrue(app.isLoggedIn());
        app.logout();
        assertFalse(app.isLoggedIn());
        // Only the three login calls add answers; logoutUser, openTobitSession and logout take no
        // callback.
        assertEquals(Arrays.asList(false, true, false), answers);
    }

    private static String readUntil(InputStream in, String expected) throws Exception {
        StringBuilder read = new StringBuilder();
        // Polls instead of blocking. It reads one byte while bytes are available, otherwise sleeps
        // 10 ms, and stops once the text ends with expected or 5 seconds pass. It returns what it
        // read even on timeout, so a failed assertEquals shows the partial text. Each byte becomes
        // one char, which fits ASCII text only.
        for (long end = System.currentTimeMillis() + 5000; !read.toString().endsWith(expected) && System.currentTimeMillis() < end; ) {
            if (in.available() > 0) {
                read.append((char) in.read());
            } else {
                Thread.sleep(10);
            }
        }
        return read.toString();
    }

    @Test
    public void bluetoothConnectionWritesAndEnableRequestAnswers() throws Exception {
        // The standard Serial Port Profile UUID.
        String spp = "00001101-0000-1000-8000-00805f9b34fb";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Sets up a bonded device at the ...:01 address that offers that service UUID and has a
        // device class.
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:01");
        shadowOf(printer).setUuids(new ParcelUuid[]{ParcelUuid.fromString(spp)});
        Parcel type = Parcel.obtain();
        type.writeInt(BluetoothClass.Device.TOY_ROBOT);
        type.setDataPosition(0);
        shadowOf(printer).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(type));
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The test reads this socket's sink afterwards, so it relies on the app's connect getting
        // this same socket from the shadow.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString(spp));
        // Starts a scan with a no-op callback and runs 500 ms of looper time before the connect
        // calls.
        app.scanForBluetoothDevices(device -> { });
        idle(500);
        assertTrue(app.isBluetoothEnabled());

        app.connectBluetoothDevice("00:11:22:33:44:99", spp, "c1", answers::add);
        // An address that isn't bonded answers DEVICE_NOT_FOUND at once, before any thread runs.
        assertEquals(Collections.singletonList(BluetoothError.DEVICE_NOT_FOUND), answers);
        app.connectBluetoothDevice("00:11:22:33:44:01", spp, "c1", answers::add);
        // the connect thread opens the stream on its own; what is written before is dropped
        for (int i = 0; i < 500 && shadowOf(socket).getOutputStreamSink().available() == 0; i++) {
            // A write made before the stream opens is dropped. The loop therefore repeats the
            // write up to 500 times, about 5 seconds, until bytes show up in the sink.
            app.writeToBluetoothDevice("{\"weight\":12}", answers::add);
            Thread.sleep(10);
        }
        assertEquals("{\"weight\":12}", readUntil(shadowOf(socket).getOutputStreamSink(), "{\"weight\":12}"));
        app.disconnectBluetoothDevice();
        assertFalse(socket.isConnected());
        assertEquals(BluetoothError.DEVICE_NOT_FOUND, answers.get(0));
        // Writes that got through answer null, so the last answer is null while the first is still
        // the not-found error.
        assertNull(answers.get(answers.size() - 1));

        answers.clear();
        shadowOf(adapter).setEnabled(false);
        assertFalse(app.isBluetoothEnabled());
        // Each enable call starts the system ACTION_REQUEST_ENABLE activity for a result;
        // RESULT_OK answers true and RESULT_CANCELED answers false.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            app.enabledBluetooth(answers::add);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
            shadowOf(activity).receiveResult(request.intent, result, null);
        }
        assertEquals(Arrays.asList(true, false), answers);
    }
}
