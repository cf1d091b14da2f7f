/*
 * Maps a compact push payload for Gson, binding the short JSON keys t, a and pl to named fields;
 * the class offers getters only.
 */
package com.Renrivo.android.chayns.calls.data.push;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class JsonPushTp1Model {

    @SerializedName("t")
    private String tappId;

    @SerializedName("a")
    private JsonPushAModel[] actions;

    /**
     * Kept as a raw JsonObject so any payload shape is accepted, and readers must pull its members
     * out themselves.
     */
    @SerializedName("pl")
    private JsonObject payLoad;


    public String getTappId(){
        return tappId;
    }

    public JsonObject getPayLoad(){
        return payLoad;
    }

    public JsonPushAModel[] getActions(){
        return actions;
    }

}
