package com.Renrivo.android.slitte.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabCollection;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The tapps of the app, read from the cache (PREF_SAVED_TAPPS), and the fragments that show them.
 */
public class TabManager {

    private static TabManager INSTANCE;

    /**
     * True when the action bar shows the title image.
     */
    public boolean withTitleImage = true;

    private ArrayList<Tab> m_tabs = new ArrayList<>();
    private ArrayList<TabGroup> m_tabGroups = new ArrayList<>();

    public static TabManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TabManager();
        }
        return INSTANCE;
    }

    /**
     * Reads the tapps again from the cache: the tabs to show, and a group per cached tapp.
     */
    public void refeshTabs() {
        String json = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", null);
        // A missing preference or JSON "null" ends up as an empty list.
        ArrayList<Tapp> tapps = json == null ? null : new Gson().<ArrayList<Tapp>>fromJson(json, new TypeToken<ArrayList<Tapp>>() {}.getType());
        if (tapps == null) {
            tapps = new ArrayList<>();
        }

        m_tabs = new TabCollection().fromTapps(tapps);
        m_tabGroups = new ArrayList<>();
        for (Tapp tapp : tapps) {
            ArrayList<Tab> children = new ArrayList<>();
            // A tapp with a null or empty child list is its own only child. A child id with no tab
            // or sub tapp adds null to the group.
            for (Tapp child : tapp.getTapps() != null && tapp.getTapps().size() > 0 ? tapp.getTapps() : Collections.singletonList(tapp)) {
                children.add(getTapp(child.getId()));
            }
            // The group's tab is built fresh from the tapp, so it is not the instance kept in
            // m_tabs.
            m_tabGroups.add(new TabGroup(new Tab(tapp), children));
        }
    }

    public ArrayList<TabGroup> getTabGroups() {
        return m_tabGroups;
    }

    /**
     * The tab or sub tapp with this id, or null.
     */
    public Tab getTapp(int tappId) {
        // Tabs are searched before sub tapps, so a tab wins when both share an id.
        for (Tab tab : m_tabs) {
            if (tab.getTappID() == tappId) {
                return tab;
            }
        }
        for (SubTapp subTapp : SubTappManager.getINSTANCE().getSubTapps()) {
            if (subTapp.getTappID() == tappId) {
                return subTapp;
            }
        }
        return null;
    }

    /**
     * The first tab of the group of this tapp id, or null.
     */
    public Tab findFirstTappInGroup(int tappId) {
        for (TabGroup group : m_tabGroups) {
            // Groups without children are skipped, and the first matching group wins.
            if (group.getTab().getTappID() == tappId && group.getChildren().size() > 0) {
                return group.getChildren().get(0);
            }
        }
        return null;
    }

    public static Fragment createViewFragment(Tab tab) {
        Bundle args = new Bundle();
        // NewURLFragment reads the tab back under this same key.
        args.putParcelable("TAB_ARGS_PARCEL", tab);
        Fragment fragment = new NewURLFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
