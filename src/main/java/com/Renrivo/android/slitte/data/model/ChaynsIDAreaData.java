/*
 * Extends an ID area with a content object, copying the base area's id, highlight, icon, tapp and
 * url and exposing the content's text.
 */
package com.Renrivo.android.slitte.data.model;

import com.Renrivo.android.chayns.api.models.ChaynsIDArea;
import com.Renrivo.android.chayns.api.models.ChaynsIDAreaContent;

public class ChaynsIDAreaData extends ChaynsIDArea {

    private ChaynsIDAreaContent data;


    public ChaynsIDAreaData() {
    }

    public ChaynsIDAreaData(ChaynsIDArea chaynsIDArea) {
        setId(chaynsIDArea.getId());
        setHighlight(chaynsIDArea.isHighlight());
        setIcon(chaynsIDArea.getIcon());
        setTapp(chaynsIDArea.getTapp());
        setUrl(chaynsIDArea.getUrl());
    }

    public ChaynsIDAreaContent getData() {
        return data;
    }

    /**
     * Delegates to the content object, so setData must have been called with a non-null value
     * first, or this throws NullPointerException.
     */
    public String getText(){
        return data.getText();
    }

    public void setData(ChaynsIDAreaContent data) {
        this.data = data;
    }
}
