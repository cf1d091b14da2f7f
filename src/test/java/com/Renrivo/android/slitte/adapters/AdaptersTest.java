/*
 * Tests three list adapters by placing each in a ListView that becomes a plain activity's content,
 * then measuring and laying it out so row views exist. Helpers read text, text colour, checkbox
 * state and the resource id behind a row's image. The checkbox test follows how a click on one row
 * changes the others, both in the listener reports and in the list items. The preference and
 * account-area tests check how each item's state picks the title colour, checkbox image, glyph,
 * badge and highlight.
 */
package com.Renrivo.android.slitte.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaData;
import com.Renrivo.android.slitte.data.model.DialogCheckBox;
import com.Renrivo.android.slitte.data.model.ThreeStateCheckBoxPreference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);

    /** Shows the adapter in the activity's list and returns the laid-out row. */
    private View row(int position) {
        // Lays out again on each call, so rows reflect changes since the last call.
        // getChildAt(position) equals the adapter position only while all rows fit at the top of
        // the 800-pixel list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private void show(ListAdapter adapter) {
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private boolean checked(int position) {
        return ((CheckBox) row(position).findViewById(R.id.cbDialogCheckBox)).isChecked();
    }

    private void click(int position) {
        row(position).findViewById(R.id.cbDialogCheckBox).performClick();
    }

    @Test
    public void dialogCheckBoxesCascadeFromAndToRowZero() {
        // Row 0 is "All" and leads the others: All on, Sound on, Vibrate off.
        List<DialogCheckBox> items = List.of(new DialogCheckBox("All", true),
                new DialogCheckBox("Sound", true), new DialogCheckBox("Vibrate", false));
        DialogCheckBoxAdapter adapter = new DialogCheckBoxAdapter(activity, R.layout.item_dialog_checkbox, items);
        List<String> reports = new ArrayList<>();
        // Each change is recorded as "index=active", in the order the adapter reports it.
        adapter.setOnChangeListener((index, active) -> reports.add(index + "=" + active));
        show(adapter);
        assertEquals("Sound", text(row(1), R.id.tvDialogTitle));
        assertEquals(ColorManager.getINSTANCE().getBodyText(), color(row(1), R.id.tvDialogTitle));
        assertTrue(checked(1));
        assertFalse(checked(2));

        click(0); // unchecking row 0 unchecks rows 1 and 2
        // Rows 1 and 2 are reported before row 0.
        assertEquals(List.of("1=false", "2=false", "0=false"), reports);
        assertFalse(checked(0) || checked(1) || checked(2));

        reports.clear();
        click(2); // checking another row checks row 0
        // When a row is checked, row 0 is reported first, then the clicked row.
        assertEquals(List.of("0=true", "2=true"), reports);
        assertTrue(checked(0) && checked(2));
        // Row 1 stays off both on screen and in its item.
        assertFalse(checked(1) || items.get(1).getActive());
    }

    /**
     * Builds a preference with a title, an enabled flag and separate sound and vibration states.
     */
    private ThreeStateCheckBoxPreference pref(String title, boolean enabled, boolean sound, boolean vibrate) {
        ThreeStateCheckBoxPreference p = new ThreeStateCheckBoxPreference(activity);
        p.setTitle(title);
        p.setEnabled(enabled);
        p.setActiveSound(sound);
        p.setActiveVibrate(vibrate);
        return p;
    }

    private int image(int position) {
        Drawable d = ((ImageView) row(position).findViewById(R.id.checkbox_checked)).getDrawable();
        // The shadow gives the resource id the drawable was loaded from, so the image can be
        // compared by id.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void preferenceRowsShowTitleSummaryAndBox_greyWhenDisabled() {
        ThreeStateCheckBoxPreference on = pref("News", true, true, true);
        on.setSummary("Sound and vibration");
        // Four rows: enabled with both on, enabled with vibration only, disabled with none,
        // disabled with sound only.
        show(new PreferenceAdapter(activity, R.layout.item_checkboxpreference_pushsetting, List.of(on,
                pref("Mail", true, false, true), pref("Chat", false, false, false), pref("Ads", false, true, false))));

        assertEquals("News", text(row(0), R.id.tvtitle));
        assertEquals("Sound and vibration", text(row(0), R.id.tvsummary));
        // A row without a summary shows empty text.
        assertEquals("", text(row(1), R.id.tvsummary));
        int dark = activity.getResources().getColor(R.color.text_color_dark);
        int grey = activity.getResources().getColor(R.color.text_color_grey);
        assertEquals(dark, color(row(0), R.id.tvtitle));
        // An enabled row shows the standard checked box when both are on and the tristate box when
        // only one is.
        assertEquals(android.R.drawable.checkbox_on_background, image(0));
        assertEquals(R.drawable.checkbox_tristate, image(1));
        // disabled rows: grey title, hint box with nothing active, tristate box with sound or vibration
        assertEquals(grey, color(row(2), R.id.tvtitle));
        assertEquals(R.drawable.checkbox_normal_hint, image(2));
        assertEquals(grey, color(row(3), R.id.tvtitle));
        assertEquals(R.drawable.checkbox_tristate, image(3));
    }

    @Test
    public void chaynsIdRowsShowGlyphNameBadgeAndHighlight() {
        Gson gson = new Gson();
        // Highlighted, with a badge text of "3"; the icon name is shown as a glyph character.
        ChaynsIDAreaData mail = gson.fromJson("{\"icon\":\"fa-envelope\",\"highlight\":true,"
                + "\"tapp\":{\"showName\":\"Mail\"},\"data\":{\"text\":\"3\"}}", ChaynsIDAreaData.class);
        // Also highlighted but with no data object, so no badge is shown.
        ChaynsIDAreaData cards = gson.fromJson("{\"icon\":\"ts_chayns\",\"highlight\":true,"
                + "\"tapp\":{\"showName\":\"Cards\"}}", ChaynsIDAreaData.class);
        show(new ChaynsIDAdapter(activity, R.layout.item_chayns_id, List.of(mail, cards)));
        ColorManager colors = ColorManager.getINSTANCE();

        assertEquals("\uf0e0", text(row(0), R.id.itemChaynsIdItv));
        assertEquals("Mail", text(row(0), R.id.itemChaynsIdNameTv));
        assertEquals("3", text(row(0), R.id.itemChaynsIdtv));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.itemChaynsIdtv).getVisibility());
        assertEquals(colors.getChaynsIDHighlighted(), color(row(0), R.id.itemChaynsIdNameTv));
        assertEquals(colors.getChaynsIDHighlighted(), color(row(0), R.id.itemChaynsIdItv));
        // without data: no badge, and the highlight does not apply
        assertEquals("\uf084", text(row(1), R.id.itemChaynsIdItv));
        assertEquals(View.GONE, row(1).findViewById(R.id.itemChaynsIdtv).getVisibility());
        assertEquals(colors.getChaynsIDText(), color(row(1), R.id.itemChaynsIdItv));
    }
}
