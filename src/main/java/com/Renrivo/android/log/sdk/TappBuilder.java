/*
 * Wraps the entry list so that Gson serializes it as {"tapp": [...]}, which is the body
 * LoggingService posts.
 */
package com.Renrivo.android.log.sdk;

import java.util.ArrayList;

public class TappBuilder {

    private ArrayList<BaseBuilder> tapp;

    public TappBuilder(ArrayList<BaseBuilder> _tapp) {
        tapp = _tapp;
    }

    public ArrayList<BaseBuilder> getTapp() {
        return tapp;
    }

    public void setTapp(ArrayList<BaseBuilder> tapp) {
        this.tapp = tapp;
    }

}
