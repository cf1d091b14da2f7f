/*
 * Tests the main screen against a tapp list kept in preferences. start() stores the JSON list and
 * the last selected tapp id, builds SlitteActivity and finds the side-menu ListView. Tests select
 * tapps by internal name, show name, position, menu click or an OnSelectTapEvent on the EventBus.
 * They then check the title, the fragment that BaseNavigationManager reports as current, and the
 * URL its WebView last loaded. The navigation, tab and sub-tapp managers and the event bus are
 * singletons, so state from earlier steps, such as reused fragments and the back history, shapes
 * what later steps see.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.chayns.calls.action.general.OnTappVisibilityChanged;
import com.Renrivo.android.chayns.calls.data.Tapp;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The main screen as the launcher starts it, with tapps in the cache. */
@RunWith(RobolectricTestRunner.class)
public class SlitteActivityTest {

    /**
     * Four top-level entries: Start (1), a Shop group holding Offers (21) and Cart (22), Admin (3)
     * with sectionType 1, and Live (4) with viewMode EXCLUSIVE. Quotes are single here; each test
     * swaps them for double quotes before storing.
     */
    private static final String TAPPS = "[{'id':1,'showName':'Start','internalName':'start','url':'http://127.0.0.1/start'},"
            + "{'id':2,'showName':'Shop','tapps':[{'id':21,'showName':'Offers','internalName':'offers','url':'http://127.0.0.1/offers'},"
            + "{'id':22,'showName':'Cart','internalName':'cart','url':'http://127.0.0.1/cart'}]},"
            + "{'id':3,'showName':'Admin','internalName':'admin','url':'http://127.0.0.1/admin','sectionType':1},"
            + "{'id':4,'showName':'Live','internalName':'live','url':'http://127.0.0.1/live','layoutOptions':{'viewMode':'EXCLUSIVE'}}]";

    /**
     * Kept so a test can stop the activity and read back what it saved.
     */
    private ActivityController<SlitteActivity> controller;
    private SlitteActivity activity;
    private ListView menu;

    /**
     * Both preferences must be written before setup(), because the activity reads them as it
     * starts.
     */
    private void start(String tapps, int lastTapp) {
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SAVED_TAPPS", tapps);
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_LAST_SELECTED_TAPP", lastTapp);
        controller = Robolectric.buildActivity(SlitteActivity.class).setup();
        activity = controller.get();
        menu = (ListView) activity.findViewById(R.id.tabs_listview);
    }

    /** The menu's rows, without the list header that keeps them below the action bar. */
    private ListAdapter adapter() {
        // The cast holds because the list carries a header view; the wrapped adapter indexes rows
        // from 0 without it.
        return ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
    }

    private List<String> menuRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse and read as a TextView.
            rows.add(((TextView) adapter().getView(i, null, menu)).getText().toString());
        }
        return rows;
    }

    private void click(String row) {
        int i = menuRows().indexOf(row);
        // performItemClick counts header rows, so the row index is shifted by getHeaderViewsCount:
        // with one header, "Live" at index 2 is clicked at position 3.
        menu.performItemClick(null, i + menu.getHeaderViewsCount(), 0);
        // Runs the selection work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // Null when no tapp is shown, as with an empty list.
        return BaseNavigationManager.getINSTANCE().getCurrentFragment();
    }

    private WebView shownWebView() {
        // Idles first so a pending fragment transaction has run before the cast.
        shadowOf(Looper.getMainLooper()).idle();
        return ((NewURLFragment) shown()).getWebView();
    }

    @Test
    public void startShowsMenuWithoutAdminTappsAndTheLastOrFirstTapp() {
        start(TAPPS.replace('\'', '"'), 22);
        // Admin (sectionType 1) is left out; a group row shows its name plus two spaces and a down
        // triangle.
        assertEquals(List.of("Start", "Shop  \u25BE", "Live"), menuRows());
        assertEquals("Cart", activity.getTitle().toString());
        assertEquals("http://127.0.0.1/cart", shadowOf(shownWebView()).getLastLoadedUrl());
        // Stopping the activity saves the shown tapp's id, here Cart's 22.
        controller.stop();
        assertEquals(22, Preferences.getPreference(activity, "PREF_LAST_SELECTED_TAPP", 0));

        // With 0 stored as the last tapp, the first tapp, Start, is shown.
        start(TAPPS.replace('\'', '"'), 0);
        assertEquals("http://127.0.0.1/start", shadowOf(shownWebView()).getLastLoadedUrl());

        // An empty list gives no rows and no fragment.
        start("[]", 0);
        assertEquals(0, adapter().getCount());
        assertNull(shown());
    }

    @Test
    public void selectingTappsReusesFragmentsAndPassesParams() {
        start(TAPPS.replace('\'', '"'), 0);
        Fragment startFragment = shown();

        activity.selectTappByName("cart", null);
        assertEquals("Cart", activity.getTitle().toString());
        activity.selectTappByShowName("Start", null);
        // Going back to a tapp shown before returns its existing fragment rather than a new one.
        assertSame(startFragment, shown());
        // in user mode the admin tapp is not found by id, and position 2 is Offers (after Start and the group)
        EventBus.getInstance().post(new OnSelectTapEvent(3, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        assertSame(startFragment, shown());
        activity.selectTappByPosition(2, null);
        assertEquals("Offers", activity.getTitle().toString());

        // Parameters for the shown tapp are appended to its URL as a query, in the same fragment:
        // /start?a=1&b=2.
        EventBus.getInstance().post(new OnSelectTapEvent(1, "a=1&b=2", OnSelectTapEvent.TapEventType.TAPPID, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(startFragment, shown());
        assertEquals("http://127.0.0.1/start?a=1&b=2", shadowOf(shownWebView()).getLastLoadedUrl());

        // Live has viewMode EXCLUSIVE, so it opens ExclusiveActivity, passing the tapp as a Tab
        // extra with id 4.
        click("Live");
        Intent exclusive = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExclusiveActivity.class.getName(), exclusive.getComponent().getClassName());
        assertEquals(4, exclusive.<com.Renrivo.android.slitte.data.model.Tab>getParcelableExtra("INTENT_EXTRA_TAPP").getTappID());

        // When the WebView has history, back steps it back once and keeps the activity open.
        shadowOf(shownWebView()).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(shownWebView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsThePreviousTappAndTheFirstClosesTheScreen() {
        start(TAPPS.replace('\'', '"'), 0);
        ((ChaynsWebView) shownWebView()).getChaynsCalls().createOrUpdateSubTapp(new Gson().fromJson(
                "{'tappId':50,'showName':'Extra','url':'http://127.0.0.1/extra','parentTappIDs':[1]}", Tapp.class));
        click("Extra");
        activity.selectTappByName("cart", null);
        activity.selectTappByName("offers", null);
        ((ChaynsWebView) shownWebView()).getChaynsCalls().removeSubTapp(50);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertEquals("Cart", activity.getTitle().toString());
        // Back from Offers returns to Cart; a fragment's tag is its tapp id as a string.
        assertEquals(22, BaseNavigationManager.getINSTANCE().getCurrentTappId());
        assertEquals("22", shown().getTag());
        // the removed sub tapp's entry is passed over
        activity.onBackPressed();
        assertEquals("Start", activity.getTitle().toString());
        assertEquals(1, BaseNavigationManager.getINSTANCE().getCurrentTappId());
        assertEquals("1", shown().getTag());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShownTappSelectedAgainGetsItsParamsOrReloads() {
        start(TAPPS.replace('\'', '"'), 0);
        // Parameters for the tapp already shown are loaded in place: /start?mode=night.
        EventBus.getInstance().post(new OnSelectTapEvent(1, "mode=night", OnSelectTapEvent.TapEventType.TAPPID, false));
        assertEquals("http://127.0.0.1/start?mode=night", shadowOf(shownWebView()).getLastLoadedUrl());
        // With the last flag true, the tapp reloads its plain URL and drops the earlier
        // parameters.
        EventBus.getInstance().post(new OnSelectTapEvent(1, null, OnSelectTapEvent.TapEventType.TAPPID, true));
        assertEquals("http://127.0.0.1/start", shadowOf(shownWebView()).getLastLoadedUrl());
    }

    @Test
    public void updateDropsFragmentsOfRemovedOrChangedTapps() {
        start(TAPPS.replace('\'', '"'), 0);
        Fragment startFragment = shown();
        EventBus.getInstance().post(new OnSelectTapEvent(21, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        Fragment offers = shown();
        EventBus.getInstance().post(new OnSelectTapEvent(22, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        Fragment cart = shown();

        // The new list moves Offers to /offers2 and replaces Cart with a bare entry of id 23;
        // Start is unchanged.
        Preferences.setPreference(activity, "PREF_SAVED_TAPPS", TAPPS.replace("/offers'", "/offers2'")
                .replace("{'id':22,'showName':'Cart','internalName':'cart','url':'http://127.0.0.1/cart'}", "{'id':23}").replace('\'', '"'));
        // Idling after update() lets the removal of fragments for changed or dropped tapps take
        // effect.
        activity.update();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the removed tapp's fragment leaves the screen", cart.isAdded());
        EventBus.getInstance().post(new OnSelectTapEvent(1, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        assertSame(startFragment, shown());
        EventBus.getInstance().post(new OnSelectTapEvent(21, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        // Offers changed, so a new fragment is built and loads the new URL.
        assertNotSame(offers, shown());
        assertEquals("http://127.0.0.1/offers2", shadowOf(shownWebView()).getLastLoadedUrl());
        EventBus.getInstance().post(new OnSelectTapEvent(22, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        assertNotSame(cart, shown());
        // Id 22 is gone from the tab manager, so the old Cart fragment is not brought back.
        assertNull(TabManager.getINSTANCE().getTapp(22));
    }

    @Test
    public void groupsExpandAndClicksSelectTheRowShown() throws Exception {
        start(TAPPS.replace('\'', '"'), 0);
        click("Shop  \u25BE");
        // The group expands asynchronously; this polls up to 500 times, 10 ms apart (about 5
        // seconds), until five rows appear.
        for (int i = 0; i < 500 && adapter().getCount() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Start", "Shop  \u25BE", "Offers", "Cart", "Live"), menuRows());
        // Index 3 is Cart, now a clickable row of its own.
        assertTrue(adapter().isEnabled(3));
        click("Cart");
        assertEquals("Cart", activity.getTitle().toString());

        click("Shop  \u25BE");
        // Waits the same way for the collapse back to three rows, so the next click finds Live
        // where expected.
        for (int i = 0; i < 500 && adapter().getCount() > 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Start", "Shop  \u25BE", "Live"), menuRows());
        click("Live");
        assertEquals(ExclusiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A sub tapp with parent 1 and a callback URL is created, checked in the menu and in a parcel
     * copy, and removed once its callback answers with an error.
     */
    @Test
    public void subTappJoinsItsParentAndGoesWhenItsCallbackFails() throws Exception {
        start(TAPPS.replace('\'', '"'), 0);
        // Port 0 takes any free local port. Every request gets 404 and no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Tapp data = new Gson().fromJson("{'tappId':50,'internalName':'extra','showName':'Extra','url':'http://127.0.0.1/extra','parentTappIDs':[1],"
                    + "'callbackURL':'http://127.0.0.1:" + server.getAddress().getPort() + "/check'}", Tapp.class);
            SubTapp subTapp = SubTappManager.getINSTANCE().createOrUpdateSubTapp(data);
            // Creating the sub tapp attaches it to its parent, tapp 1.
            assertSame(subTapp, TabManager.getINSTANCE().getTapp(1).getSubTapp());
            Parcel parcel = Parcel.obtain();
            subTapp.writeToParcel(parcel, 0);
            // The parcel is rewound to its start before the copy is read back.
            parcel.setDataPosition(0);
            assertTrue("a restored copy keeps its parents", SubTapp.CREATOR.createFromParcel(parcel).isMySubTapp(1));
            // update() rebuilds the menu so the new sub tapp gets a row.
            activity.update();
            assertTrue(menuRows().contains("Extra"));
            activity.selectTappByName("extra", null);
            assertEquals("http://127.0.0.1/extra", shadowOf(shownWebView()).getLastLoadedUrl());

            // checkTapp returns true at once; the removal follows on another thread after the 404,
            // so the loop waits up to about 5 seconds for it.
            assertTrue(subTapp.checkTapp(true));
            for (int i = 0; i < 500 && TabManager.getINSTANCE().getTapp(50) != null; i++) {
                Thread.sleep(10);
            }
            assertNull(TabManager.getINSTANCE().getTapp(50));
            assertNull(TabManager.getINSTANCE().getTapp(1).getSubTapp());
        } finally {
            // Runs even on failure, so the singleton keeps no sub tapp and the port is freed for
            // other tests.
            SubTappManager.getINSTANCE().removeSubTapp(50);
            server.stop(0);
        }
    }

    @Test
    public void shortcutTappCallbackAndPullToRefresh() throws Exception {
        start(TAPPS.replace('\'', '"'), 0);
        BaseNavigationManager.getINSTANCE().createShortcut();
        // The shortcut is requested by a launcher broadcast named after the shown tapp, Start.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Start", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's own intent with a tapp id extra opens a second activity straight at
        // Offers (21).
        controller = Robolectric.buildActivity(SlitteActivity.class, open.putExtra("INTENT_EXTRA_TAPP_ID", 21)).setup();
        assertEquals("Offers", controller.get().getTitle().toString());

        // A callback registered for tapp 21 is evaluated as "areaOpened();" when its page finishes
        // loading, and 21 is recorded as the current tapp.
        SlitteApp.addTappCallback(21, "areaOpened");
        shadowOf(shownWebView()).getWebViewClient().onPageFinished(shownWebView(), "http://127.0.0.1/offers");
        assertEquals("areaOpened();", shadowOf(shownWebView()).getLastEvaluatedJavascript());
        assertEquals(21, SlitteApp.getCurrentTappId());

        List<OnTappVisibilityChanged.TappEvent> events = new ArrayList<>();
        ((com.Renrivo.android.slitte.web.ChaynsWebView) shownWebView()).getChaynsCalls().registerTappVisibilityChange(events::add);
        NewURLFragment fragment = (NewURLFragment) shown();
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection to
        // trigger a refresh without a swipe; the refresh is reported to visibility listeners as
        // ON_REFRESH.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getRefreshableView())).onRefresh();
        assertEquals(List.of(OnTappVisibilityChanged.TappEvent.ON_REFRESH), events);
    }
}
