/*
 * Checks ChaynsDialog on a plain Robolectric activity. It covers how the setters reach the title,
 * message, button and icon views, which colours come from ColorManager, and the close timer that
 * presses the negative button. It also checks that unset parts are hidden, and the last test
 * checks ChaynsWaitcursor's drawable. Each test sets the dialog up fully before show and then
 * reads its views by id.
 */
package com.Renrivo.android.slitte.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.widgets.dialogs.ChaynsDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChaynsDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private String text(ChaynsDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsButtonsColoursAndContent_clickDismissesThenCalls() {
        ChaynsDialog d = new ChaynsDialog(activity);
        ColorManager colors = ColorManager.getINSTANCE();
        d.setColorManager(colors);
        // The title is read as HTML: the b tags are dropped and "Push settings" shows.
        d.setTitle("<b>Push</b> settings");
        // A string resource id works for the message, and the app name resolves to "Slitte".
        d.setMessage(com.Renrivo.android.slitte.R.string.app_name);
        d.setPositiveButton("OK", v -> clicks.add("positive " + d.isShowing()));
        d.setPositiveIcon("fa-check");
        d.setPositiveIconColor("#FF0000");
        d.setNegativeIcon("fa_times");
        d.setNegativeBackgroundColor(Color.YELLOW);
        View content = new View(activity);
        d.setView(content);
        d.show();

        assertEquals("Push settings", text(d, R.id.tvChaynsDialogTitle));
        assertEquals("Slitte", text(d, R.id.tvChaynsDialogMessage));
        assertEquals(colors.getTitle(), ((TextView) d.findViewById(R.id.tvChaynsDialogTitle)).getCurrentTextColor());
        assertEquals("OK", text(d, R.id.tvChaynsDialogPositive));
        assertEquals("\uf00c", text(d, R.id.itvChaynsDialogPositive));
        assertEquals(Color.RED, ((TextView) d.findViewById(R.id.itvChaynsDialogPositive)).getCurrentTextColor());
        assertEquals(colors.getDialogButtonText(), ((TextView) d.findViewById(R.id.tvChaynsDialogPositive)).getCurrentTextColor());
        // The positive button has no background colour set, so it keeps a state-list background;
        // the negative one, given a colour, gets a plain ColorDrawable.
        assertTrue(d.getPositiveButton().getBackground() instanceof StateListDrawable);
        // icon-only negative button in its own background colour
        assertEquals(View.GONE, d.findViewById(R.id.tvChaynsDialogNegative).getVisibility());
        assertEquals("\uf00d", text(d, R.id.itvChaynsDialogNegative));
        assertEquals(Color.YELLOW, ((ColorDrawable) d.getNegativeButton().getBackground()).getColor());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlChaynsDialogOptionalContent).getVisibility());
        // setView puts the view inside the optional content area and makes that area visible.
        assertSame(d.findViewById(R.id.rlChaynsDialogOptionalContent), content.getParent());

        d.getPositiveButton().performClick();
        // The listener sees isShowing false, so the dialog is dismissed before the click callback
        // runs.
        assertEquals(List.of("positive false"), clicks);
    }

    @Test
    public void closeTimeCountsDownAndClicksTheButton() {
        ChaynsDialog d = new ChaynsDialog(activity);
        d.setNegativeButton("Later", v -> clicks.add("negative"));
        // The remaining seconds are appended to the negative label as " (n Sek.)"; the positive
        // label set without a listener stays plain.
        d.setNegativeCloseTime(2);
        d.setPositiveButton("OK");
        d.show();
        assertEquals("Later (2 Sek.)", text(d, R.id.tvChaynsDialogNegative));
        assertEquals("OK", text(d, R.id.tvChaynsDialogPositive));

        // After 1.5 s the label shows one second left and the dialog stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Later (1 Sek.)", text(d, R.id.tvChaynsDialogNegative));
        assertTrue(d.isShowing());

        // Within 5 more seconds the timer runs out, the dialog closes and the negative listener
        // runs exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(d.isShowing());
        assertEquals(List.of("negative"), clicks);
    }

    @Test
    public void withoutButtonsOrTitleTheirViewsAreHidden() {
        ChaynsDialog d = new ChaynsDialog(activity);
        d.setMessage("Just a note");
        // An unknown icon name doesn't make the positive button visible. With no buttons the whole
        // container is gone, and with no title its view is gone.
        d.setPositiveIcon("no-such-icon");
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.tvChaynsDialogTitle).getVisibility());
        assertEquals("Just a note", text(d, R.id.tvChaynsDialogMessage));
        assertEquals(View.GONE, d.findViewById(R.id.llChaynsDialogButtonContainer).getVisibility());
        assertEquals(View.GONE, d.getPositiveButton().getVisibility());
    }

    @Test
    public void waitcursorShowsTheChaynsDrawable() {
        ChaynsWaitcursor cursor = new ChaynsWaitcursor(activity);
        activity.setContentView(cursor);
        // ChaynsWaitcursor is an indeterminate progress view whose drawable rotates.
        assertTrue(cursor.isIndeterminate());
        assertTrue(cursor.getIndeterminateDrawable() instanceof RotateDrawable);
    }
}
