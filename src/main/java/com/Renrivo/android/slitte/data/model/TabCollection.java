/*
 * Flattens a list of tabs or server tapps into one level. Children of entries that have children
 * come first, in input order, followed by the entries without children. Entries that have children
 * are themselves left out.
 */
package com.Renrivo.android.slitte.data.model;

import android.util.Log;

import com.Renrivo.android.chayns.api.models.Tapp;
import com.annimon.stream.Stream;

import java.util.ArrayList;

public class TabCollection {

    private final String TAG = TabCollection.class.getName();

    public ArrayList<Tab> fromTabs(ArrayList<Tab> _tabs) {
        ArrayList<Tab> tabs = new ArrayList<>();

        // Example: [A with children a1, a2; B; C with child c1] becomes [a1, a2, c1, B]. Any
        // exception is caught and printed, and whatever was added before it is returned.
        try {
            Stream.of(_tabs)
                    .filter(t -> t.getChilds() != null && t.getChilds().size() > 0)
                    .forEach(tab -> {
                        // Every child and leaf name is logged at error level.
                        for (Tab childTab : tab.getChilds()) {
                            Log.e(TAG, "ChildTab: " + childTab.getName());
                        }
                        tabs.addAll(tab.getChilds());
                    });
            Stream.of(_tabs)
                    .filter(t -> t.getChilds() == null || t.getChilds().size() <= 0)
                    .forEach(tab -> {
                        Log.e(TAG, "Tab: " + tab.getName());
                        tabs.add(tab);
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabs;
    }

    public ArrayList<Tab> fromTapps(ArrayList<Tapp> _tapps) {
        ArrayList<Tab> tabs = new ArrayList<>();

        try {
            Stream.of(_tapps)
                    .filter(t -> t.getTapps() != null && t.getTapps().size() > 0)
                    .forEach(tab -> {
                        for (Tapp childTab : tab.getTapps()) {
                            Log.e(TAG, "ChildTab: " + childTab.getShowName());
                            // Children are wrapped in new Tab objects; only one level of nesting
                            // is expanded here.
                            tabs.add(new Tab(childTab));
                        }
                    });
            Stream.of(_tapps)
                    .filter(t -> t.getTapps() == null || t.getTapps().size() <= 0)
                    .forEach(tab -> {
                        Log.e(TAG, "Tab: " + tab.getShowName());
                        tabs.add(new Tab(tab));
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabs;
    }
}
