/*
 * Maps the tp1 part of a push payload with Gson, binding the short JSON keys t, pl and a to named
 * fields; pl stays an untyped JsonObject for the caller to read.
 */
package com.Renrivo.android.slitte.json.push;

import com.Renrivo.android.chayns.calls.data.push.JsonPushAModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class JsonPushTp1Model {


    @SerializedName("t")
    private String tappId;

    @SerializedName("pl")
    private JsonObject payLoad;

    /**
     * Null rather than an empty array when the key a is missing.
     */
    @SerializedName("a")
    private JsonPushAModel[] actions;

    public String getTappId() {
        return tappId;
    }

    public JsonObject getPayLoad() {
        return payLoad;
    }

    public JsonPushAModel[] getActions() {
        return actions;
    }

}
