package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.chayns.calls.data.Tapp;
import com.Renrivo.android.slitte.data.model.SubTapp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sub tapps that pages created; a sub tapp's check may remove it from a background thread.
 */
public class SubTappManager {

    private static SubTappManager INSTANCE;

    /**
     * Copy-on-write lets removeSubTapp remove entries while iterating, and readers on other
     * threads see a stable snapshot.
     */
    private final List<SubTapp> m_subTapps = new CopyOnWriteArrayList<>();

    public static SubTappManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new SubTappManager();
        }
        return INSTANCE;
    }

    /**
     * Adds the sub tapp (replacing one with the same id) when one of its parents is shown.
     */
    public SubTapp createOrUpdateSubTapp(Tapp _tapp) {
        SubTapp subTapp = new SubTapp(_tapp);
        // When the check fails, null is returned and the list stays unchanged.
        if (!subTapp.checkTapp(false)) {
            return null;
        }
        // Every entry with this id is dropped before the new one is appended last.
        removeSubTapp(subTapp.getTappID());
        m_subTapps.add(subTapp);
        return subTapp;
    }

    public void removeSubTapp(int tappId) {
        for (SubTapp subTapp : m_subTapps) {
            if (subTapp.getTappID() == tappId) {
                m_subTapps.remove(subTapp);
            }
        }
    }

    /**
     * This is the live list, not a copy.
     */
    public List<SubTapp> getSubTapps() {
        return m_subTapps;
    }
}
