/*
 * Main screen: it sets up the toolbar, the drawer and the side menu, and leaves the showing of
 * tapps to the BaseNavigationManager singleton. That singleton puts fragments into
 * flFragmentContainer and reports each change back through onPageChanged. The menu is built from
 * TabManager's tab groups into an NLevelAdapter. Menu clicks, lookups by name, position, show name
 * or id, and OnSelectTapEvent from the event bus all end in selectTab, which sends exclusive tapps
 * to their own screen. onCreate must clear and init the navigation, refresh the tabs and fill the
 * menu before the first tapp is looked up. Lifecycle calls, results and back presses are passed on
 * to the navigation, the action bar manager and the shown web view.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.events.OnBackgroundImageUpdate;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.events.OnSessionChangedEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.ActionBarManager;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.nlevellist.NLevelAdapter;
import com.Renrivo.android.slitte.nlevellist.NLevelItem;
import com.Renrivo.android.slitte.nlevellist.TabWrap;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The main screen: the shown tapp in the fragment container under the action bar, and the tapps
 * in the side menu (tabs_listview).
 */
public class SlitteActivity extends AppCompatActivity implements NLevelAdapter.IActivityInfo, BaseNavigationManager.OnPageChanged {

    /**
     * Scale of the toolbar app icon in its small state; 1 is full size.
     */
    private static final float APP_ICON_SMALL = 0.6f;

    private DrawerLayout m_drawerLayout;
    private ListView m_lvMenu;
    private View m_fragmentContainer;
    private View m_rlActionBar;
    private ArrayList<NLevelItem> m_menuItems;
    private NLevelAdapter m_menuAdapter;
    private ActionBarManager m_actionBarManager;
    /**
     * Starts in User mode. toggleMode changes it and refills the menu, and isInMenu reads it to
     * hide admin tapps.
     */
    private Globals.eUserModes m_userMode = Globals.eUserModes.User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slitte);

        m_fragmentContainer = findViewById(R.id.flFragmentContainer);
        m_rlActionBar = findViewById(R.id.rlActionBar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.toolbar_title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        BaseNavigationManager navigation = BaseNavigationManager.getINSTANCE();
        // The flag is set on TabManager before the ActionBarManager is built, and the same value
        // is passed to that constructor.
        TabManager.getINSTANCE().withTitleImage = navigation.getLayoutMode() == BaseNavigationManager.LAYOUT_MODE.TITLE_IMAGE;
        m_actionBarManager = new ActionBarManager(this, TabManager.getINSTANCE().withTitleImage, true);
        m_actionBarManager.setLogo(getSupportActionBar());
        m_drawerLayout = (DrawerLayout) findViewById(R.id.dlMain);
        // The toggle ties the toolbar's navigation button to the drawer. syncState below sets its
        // icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, m_drawerLayout, toolbar, R.string.menu_open, R.string.menu_close);
        m_drawerLayout.addDrawerListener(toggle);
        // A second listener tells the action bar manager when the drawer opens or closes.
        m_drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                m_actionBarManager.openMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                m_actionBarManager.closeMenu();
            }
        });
        toggle.syncState();
        m_lvMenu = (ListView) findViewById(R.id.tabs_listview);
        m_lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are shifted to adapter indexes; with
                // one header, tapping the first menu row gives position 1 and index 0.
                onMenuClick(position - m_lvMenu.getHeaderViewsCount());
            }
        });

        // The fragments of an earlier main screen belong to its fragment manager.
        navigation.clearAllFragments();
        // Rebinds the navigation to this screen's container and makes this activity its
        // OnPageChanged listener.
        navigation.init(this, R.id.flFragmentContainer, this);

        // The tabs are read before fillMenu, which iterates TabManager's tab groups.
        TabManager.getINSTANCE().refeshTabs();
        fillMenu();
        // Registered after the menu exists, because the @Subscribe handlers use m_menuAdapter. It
        // is unregistered in onDestroy.
        EventBus.getInstance().register(this);

        // A shortcut's tapp id wins. Otherwise the last selected tapp from preferences is used,
        // and 0 when neither is set.
        int tappId = getIntent().getIntExtra(ShortcutBuilder.INTENT_EXTRA_TAPP_ID, Preferences.getPreference(this, "PREF_LAST_SELECTED_TAPP", 0));
        NLevelAdapter.TappChooseResult result = m_menuAdapter.getTappByTappId(tappId);
        // If the id is not in the menu, the first usable tapp is taken. If there is none, nothing
        // is selected.
        Tab tab = result != null ? result.getTapp() : firstTapp();
        if (tab != null) {
            selectTab(tab, null, false);
        }
        // Posted so it runs after layout. Before layout the action bar's height would still read
        // 0.
        m_rlActionBar.post(new Runnable() {
            @Override
            public void run() {
                recalculateViews();
            }
        });
    }

    /**
     * Reads the tapps again: fragments of removed or changed tapps are dropped and the menu is
     * filled anew.
     */
    public void update() {
        // The order matters: tabs are refreshed, then the navigation reconciles its fragments with
        // the new groups, then the menu is rebuilt from them.
        TabManager.getINSTANCE().refeshTabs();
        BaseNavigationManager.getINSTANCE().update(TabManager.getINSTANCE().getTabGroups());
        fillMenu();
    }

    /**
     * A row per group (its tapps below it, collapsed) or per single tapp, and a page's sub tapp
     * beside its parent; hidden tapps, and admin tapps in user mode, are left out.
     */
    private void fillMenu() {
        // A fresh item list and a new adapter are built on each call, replacing the previous ones.
        m_menuItems = new ArrayList<>();
        for (TabGroup group : TabManager.getINSTANCE().getTabGroups()) {
            NLevelItem parent = null;
            // A group row is made only when the group's tab has children. Otherwise its tapps
            // become top-level rows with no parent.
            if (isGroup(group.getTab())) {
                if (!isInMenu(group.getTab())) {
                    // A hidden group hides all its tapps with it.
                    continue;
                }
                parent = addMenuItem(group.getTab(), null, 0);
            }
            for (Tab tab : group.getChildren()) {
                if (isInMenu(tab)) {
                    // Rows sit at level 1 under a group and at level 0 otherwise.
                    addMenuItem(tab, parent, parent == null ? 0 : 1);
                    SubTapp subTapp = tab.getSubTapp();
                    // A sub tapp row is added only when its parent tapp made it into the menu, and
                    // it takes the same parent and level.
                    if (subTapp != null && !subTapp.isHiddenFromMenuTapp()) {
                        addMenuItem(subTapp, parent, parent == null ? 0 : 1);
                    }
                }
            }
        }
        m_menuAdapter = new NLevelAdapter(this, m_menuItems);
        m_lvMenu.setAdapter(m_menuAdapter);
    }

    private boolean isGroup(Tab tab) {
        // Null or empty children means a plain tapp.
        return tab.getChilds() != null && tab.getChilds().size() > 0;
    }

    private boolean isInMenu(Tab tab) {
        // Hidden tapps never show. Tapps of the ADMIN type show only in Admin mode.
        return !tab.isHiddenFromMenuTapp() && (m_userMode == Globals.eUserModes.Admin || tab.getType() != TabGroup.TYPE.ADMIN.ordinal());
    }

    private NLevelItem addMenuItem(Tab tab, NLevelItem parent, int level) {
        TextView row = new TextView(this);
        // Group rows get a down-pointing triangle after two spaces as an expand mark.
        row.setText(isGroup(tab) ? tab.getText() + "  \u25BE" : tab.getText());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(isGroup(tab) ? Color.rgb(0x1a, 0x4f, 0x8b) : Color.rgb(0x22, 0x22, 0x22));
        // 14dp converted to pixels; at a density of 2 that is 28px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        // The left padding grows with nesting: level 0 gets one padding and level 1 gets two, so
        // 28px and 56px at density 2.
        row.setPadding(padding * (level + 1), padding, padding, padding);
        // The TabWrap carries the tab and its level. onMenuClick and firstTapp unwrap it through
        // getWrappedObject.
        NLevelItem item = new NLevelItem(new TabWrap(tab, level), parent, row);
        m_menuItems.add(item);
        return item;
    }

    /**
     * A group row opens or closes its group; a tapp row selects its tapp.
     */
    private void onMenuClick(int position) {
        // position is already an adapter index, with header rows removed.
        Tab tab = ((TabWrap) ((NLevelItem) m_menuAdapter.getItem(position)).getWrappedObject()).getTab();
        if (isGroup(tab)) {
            m_menuAdapter.toggle(position);
            m_menuAdapter.getFilter().filter();
        } else {
            selectTab(tab, null, false);
            // The drawer closes only for tapp rows; group rows leave it open so their tapps can be
            // seen.
            m_drawerLayout.closeDrawers();
        }
    }

    private Tab firstTapp() {
        for (NLevelItem item : m_menuItems) {
            Tab tab = ((TabWrap) item.getWrappedObject()).getTab();
            // Skips rows whose tapp TabManager does not know, and exclusive tapps, which would
            // open another screen instead of filling this one.
            if (TabManager.getINSTANCE().getTapp(tab.getTappID()) != null && tab.getLayoutOptions().getViewMode() != LayoutOptions.ViewModes.EXCLUSIVE) {
                return tab;
            }
        }
        return null;
    }

    /**
     * An exclusive tapp opens in ExclusiveActivity; any other is shown in its fragment.
     */
    public void selectTab(Tab tab, String params, boolean forceReload) {
        // startExclusiveView returns true when it has opened the exclusive screen. Only otherwise
        // is the tapp shown here.
        if (!BaseNavigationManager.getINSTANCE().startExclusiveView(this, tab)) {
            BaseNavigationManager.getINSTANCE().selectTapp(tab, params, forceReload);
        }
    }

    private void select(NLevelAdapter.TappChooseResult result, String params, boolean forceReload) {
        // A lookup that found nothing, or found no tapp, is ignored.
        if (result != null && result.getTapp() != null) {
            selectTab(result.getTapp(), params, forceReload);
        }
    }

    /**
     * The name, position and show-name lookups all go through select, so a miss does nothing and
     * none of them forces a reload.
     */
    public void selectTappByName(String name, String params) {
        select(m_menuAdapter.getTappByName(name), params, false);
    }

    public void selectTappByPosition(int position, String params) {
        select(m_menuAdapter.getTappByPosition(position, true), params, false);
    }

    public void selectTappByShowName(String showName, String params) {
        select(m_menuAdapter.getTappByShowName(showName), params, false);
    }

    @Subscribe
    public void onSelectTap(OnSelectTapEvent event) {
        Logger.enter();
        // The event supplies the tapp id, the params and the reload flag.
        select(m_menuAdapter.getTappByTappId(event.getTappId()), event.getParams(), event.isForceReload());
    }

    /**
     * The ChaynsID header follows the sign-in.
     */
    @Subscribe
    public void onSessionChanged(OnSessionChangedEvent event) {
        Logger.enter();
        m_actionBarManager.onChaynsIDAreaUpdateEvent(null);
    }

    @Override
    public void onPageChanged(Fragment _selected, Fragment _old, int _selectedTappID, int _oldTappId) {
        // a tapp shown again gets the params or the reload of its selection
        if (_selected instanceof NewURLFragment && ((NewURLFragment) _selected).getWebView() != null) {
            ((NewURLFragment) _selected).getWebView().loadTab(_selected.getArguments().<Tab>getParcelable("TAB_ARGS_PARCEL"));
        }
        // Precondition: TabManager must know the selected tapp id, since its text becomes the
        // title.
        setTitle(TabManager.getINSTANCE().getTapp(_selectedTappID).getText());
        // Shows the web button that belongs to the newly selected tapp on the main toolbar.
        ActionBarWebButtonManager.getInstance().showButton((Toolbar) findViewById(R.id.tbMain), _selectedTappID);
        // the cover follows the tapp
        EventBus.getInstance().post(new OnBackgroundImageUpdate(false));
    }

    /**
     * The built-in title is switched off in onCreate, so each title change is copied into the
     * custom view's tvToolbarTitle.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvToolbarTitle)).setText(title);
    }

    /**
     * The action bar of this screen; its pages' scroll moves it.
     */
    public ActionBarManager getActionBarManager() {
        return m_actionBarManager;
    }

    // <editor-fold desc="called by the action bar">
    public void scrollWebView(int scrollY) {
        // Does nothing when the shown fragment has no web view.
        ChaynsWebView webView = shownWebView();
        if (webView != null) {
            webView.scrollTo(0, scrollY);
        }
    }

    /**
     * Lets the fragments start below the action bar.
     */
    public void recalculateViews() {
        // The top padding equals the action bar's height. This is called from onCreate's posted
        // runnable and by the action bar.
        m_fragmentContainer.setPadding(0, m_rlActionBar.getHeight(), 0, 0);
    }

    /**
     * resizeAppIcon animates to the new scale; setAppIconSize below jumps to it at once.
     */
    public void resizeAppIcon(boolean big) {
        float scale = big ? 1f : APP_ICON_SMALL;
        findViewById(R.id.tbAppIcon).animate().scaleX(scale).scaleY(scale);
    }

    public void setAppIconSize(boolean big) {
        float scale = big ? 1f : APP_ICON_SMALL;
        findViewById(R.id.tbAppIcon).setScaleX(scale);
        findViewById(R.id.tbAppIcon).setScaleY(scale);
    }
    // </editor-fold>

    // <editor-fold desc="user mode">
    @Override
    public Globals.eUserModes getUserMode() {
        return m_userMode;
    }

    /**
     * Only admins get admin tapps.
     */
    @Override
    public boolean isAdmin() {
        // True as soon as any group's tab has the ADMIN type, and false for an empty group list.
        for (TabGroup group : TabManager.getINSTANCE().getTabGroups()) {
            if (group.getTab().getType() == TabGroup.TYPE.ADMIN.ordinal()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void toggleMode(Globals.eUserModes userModus) {
        m_userMode = userModus;
        // The menu is rebuilt so that isInMenu applies the new mode.
        fillMenu();
    }
    // </editor-fold>

    // <editor-fold desc="lifecycle">
    @Override
    protected void onRestart() {
        super.onRestart();
        BaseNavigationManager.getINSTANCE().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation and the action bar resume after super.onResume, and the action bar pauses
        // before super.onPause.
        BaseNavigationManager.getINSTANCE().onResume();
        m_actionBarManager.onResume();
    }

    @Override
    protected void onPause() {
        m_actionBarManager.onPause();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_actionBarManager.onConfigurationChanged();
    }

    @Override
    protected void onStop() {
        // The navigation is told it went to the background, then that it stopped, both before
        // super.onStop.
        BaseNavigationManager.getINSTANCE().onBackground();
        BaseNavigationManager.getINSTANCE().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no bus event reaches the screen while it is being torn down.
        EventBus.getInstance().unregister(this);
        BaseNavigationManager.getINSTANCE().onDestroy();
        m_actionBarManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The navigation gets the result data before the shown web view gets the request and
        // result codes.
        BaseNavigationManager.getINSTANCE().onActivityResult(data);
        ChaynsWebView webView = shownWebView();
        if (webView != null) {
            webView.getChaynsCalls().onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChaynsWebView webView = shownWebView();
        if (webView != null) {
            // Permission results go to the shown tapp's web view; nothing receives them when it
            // has none.
            webView.getChaynsCalls().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The web view of the shown tapp, or null.
     */
    private ChaynsWebView shownWebView() {
        Fragment current = BaseNavigationManager.getINSTANCE().getCurrentFragment();
        // Also null when the shown NewURLFragment has no web view yet.
        return current instanceof NewURLFragment ? ((NewURLFragment) current).getWebView() : null;
    }

    @Override
    public void onBackPressed() {
        // The navigation gets the first chance, and true means it used the press.
        if (!BaseNavigationManager.getINSTANCE().onBackPressed()) {
            // every selection is on the back stack: back shows the nearest tapp before that is still there, the first closes the screen
            while (getSupportFragmentManager().getBackStackEntryCount() > 1 && getSupportFragmentManager().popBackStackImmediate()) {
                // Pops entries until the navigation accepts the fragment now in the container.
                // With three entries: after a pop to two, an accepted fragment returns; otherwise
                // the next pop leaves one and the loop stops.
                if (BaseNavigationManager.getINSTANCE().onBackStackPopped(getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer))) {
                    return;
                }
            }
            // Reached when a single entry remains, a pop fails, or no popped fragment was
            // accepted.
            finish();
        }
    }
    // </editor-fold>
}
