/*
 * Runs the UI calls of ChaynsCalls from pages on SlitteActivity's main screen. Setup clears the
 * EventBus singleton and stores two tapps in PREF_SAVED_TAPPS, so the activity opens on "Start"
 * and can switch to "News" through an OnSelectTapEvent. page() settles pending fragment
 * transitions and returns the current NewURLFragment's web view. call sends JSON written with
 * single quotes, turned into double quotes before dispatch. The tests check the floating button,
 * waitcursor and caption button per page, back-button handling, pull-to-refresh, orientation, and
 * internal URL windows answering when closed.
 */
package com.Renrivo.android.slitte.web;

import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.IconTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Renrivo.android.chayns.calls.action.general.ShowInternalURL;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.ChaynsWaitcursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** UI controls and view actions as pages on the main screen call them. */
@RunWith(RobolectricTestRunner.class)
public class ChaynsCallsUiTest {

    /**
     * The caption button in the toolbar carries this class as its tag, which is how the tests find
     * it.
     */
    private static final Class<?> BUTTON = ActionBarWebButtonManager.WebButtonDataHolder.class;
    private SlitteActivity activity;

    @Before
    public void start() {
        // screens of earlier tests stay subscribed to the bus
        ReflectionHelpers.setStaticField(EventBus.class, "INSTANCE", null);
        // Single quotes are turned into double quotes so the JSON reads easily in Java source.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SAVED_TAPPS", ("[{'id':1,'showName':'Start','internalName':'start','url':'http://127.0.0.1/start'},"
                + "{'id':2,'showName':'News','internalName':'news','url':'http://127.0.0.1/news'}]").replace('\'', '"'));
        activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
    }

    private ChaynsWebView page() {
        // a page that was faded out leaves the window at a drawn frame, which Robolectric never draws
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) activity.findViewById(R.id.flFragmentContainer)).clearDisappearingChildren();
        // The current fragment of the navigation manager is the page on screen.
        return ((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView();
    }

    private String call(ChaynsWebView webView, String action, String value) {
        // Every single quote becomes a double quote, so values can never contain an apostrophe.
        webView.getChaynsCalls().call(("{'action':'" + action + "','value':" + value + "}").replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void floatingButtonCaptionButtonAndWaitcursorBelongToTheirPage() {
        ChaynsWebView start = page();
        call(start, "UpdateFloatingActionButtonCall", "{'text':'Add','icon':61543,'color':'#00AA00','colorText':'#000000','badge':'3',"
                + "'progress':'INDETERMINATE','position':'LEFT','callback':'fab'}");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay holding the page's controls is the last child of the content frame.
        FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout fab = (FrameLayout) overlay.getChildAt(0);
        // Position LEFT maps to bottom and start gravity.
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) fab.getLayoutParams()).gravity);
        IconTextView button = (IconTextView) fab.getChildAt(0);
        assertEquals("\uf067 Add", button.getText().toString());
        // #000000 becomes opaque black, 0xFF000000.
        assertEquals(0xFF000000, button.getCurrentTextColor());
        // INDETERMINATE progress adds a ProgressBar as the second child, and the badge text comes
        // third.
        assertTrue(fab.getChildAt(1) instanceof ProgressBar);
        assertEquals("3", ((TextView) fab.getChildAt(2)).getText().toString());
        button.performClick();
        // The click answers "fab(null)" under the callback set before. The update with a new
        // callback keeps the same single button in the overlay.
        assertEquals("fab(null);", call(start, "UpdateFloatingActionButtonCall", "{'enabled':true,'callback':'fab2'}"));
        assertEquals(1, overlay.getChildCount());

        // The waitcursor is added to the same overlay, after the button.
        start.getChaynsCalls().showWaitcursor(true);
        assertTrue(overlay.getChildAt(1) instanceof ChaynsWaitcursor);
        List<String> clicks = new ArrayList<>();
        start.getChaynsCalls().showCaptionButton("http://127.0.0.1/icon.png", v -> clicks.add("caption"));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tbMain);
        // Clicking the toolbar button runs the listener given to showCaptionButton.
        toolbar.findViewWithTag(BUTTON).performClick();
        assertEquals(List.of("caption"), clicks);

        // another tapp's page: the first page's controls go, and come back with it
        EventBus.getInstance().post(new OnSelectTapEvent(2, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        page();
        // While another tapp's page shows, its overlay is hidden and the caption button is removed
        // from the toolbar.
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(toolbar.findViewWithTag(BUTTON));
        EventBus.getInstance().post(new OnSelectTapEvent(1, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        page();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(toolbar.findViewWithTag(BUTTON));

        start.getChaynsCalls().hideCaptionButton();
        start.getChaynsCalls().showWaitcursor(false);
        call(start, "UpdateFloatingActionButtonCall", "{'enabled':false}");
        assertNull(toolbar.findViewWithTag(BUTTON));
        // With all three hidden, the overlay is left empty.
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void backButtonPullToRefreshAndOrientation() {
        ChaynsWebView start = page();
        ChaynsCalls app = start.getChaynsCalls();
        List<String> backs = new ArrayList<>();
        app.registerBackButtonClick(v -> backs.add("back"));
        shadowOf(start).setCanGoBack(true);
        // A registered handler takes the back press even though the web view could go back, so
        // goBack is not called.
        activity.onBackPressed();
        assertEquals(List.of("back"), backs);
        assertEquals(0, shadowOf(start).getGoBackInvocations());
        app.unregisterBackButtonClick();
        // Once unregistered, the back press goes to the web view's goBack.
        activity.onBackPressed();
        assertEquals(1, shadowOf(start).getGoBackInvocations());

        app.enablePTR(false);
        // page() idles the looper so the change reaches the fragment's refreshable view.
        page();
        assertFalse(((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getRefreshableView().isEnabled());

        app.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void internalWindowAnswersWhenClosed() {
        ChaynsWebView start = page();
        // ShowInternalURL opens a dialog with the given title, and its inner ChaynsWebView loads
        // the URL.
        call(start, "ShowInternalURL", "{'url':'http://127.0.0.1/terms','title':'Terms','animation':'FADE','callback':'closed'}");
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("Terms", shadowOf(window).getTitle().toString());
        ChaynsWebView inner = (ChaynsWebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/terms", shadowOf(inner).getLastLoadedUrl());
        // Closing from the inner page hands the data, as a JSON string, to the opener page's
        // callback and dismisses the dialog.
        call(inner, "CloseInternalURLCall", "{'data':'accepted'}");
        assertEquals("closed(\"accepted\");", shadowOf(start).getLastEvaluatedJavascript());
        assertFalse(window.isShowing());

        List<String> answers = new ArrayList<>();
        // With TYPE.HTML the first argument is loaded as data, and SLIDE sets an animation on the
        // inner view.
        start.getChaynsCalls().openInternalURL("<p>Hi</p>", null, true, ShowInternalURL.TYPE.HTML, ShowInternalURL.ANIMATION.SLIDE, answers::add);
        window = ShadowDialog.getLatestDialog();
        inner = (ChaynsWebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(inner.getAnimation());
        assertEquals("<p>Hi</p>", shadowOf(inner).getLastLoadDataWithBaseURL().data);
        // This window has no action bar feature.
        assertFalse(window.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
        // Backing out of the window answers null to the listener.
        window.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(null), answers);
        // on the main screen closeCurrentView closes nothing
        start.getChaynsCalls().closeCurrentView();
        // Nothing was open, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }
}
