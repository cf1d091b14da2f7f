/*
 * Holds one push message as parsed from JSON: the strings T and B, the aps block, an index and a
 * tp1 block. Every field but tp1 can be set through a setter.
 */
package com.Renrivo.android.slitte.json.push;

import com.Renrivo.android.chayns.calls.data.push.JsonPushAPSModel;

public class JsonPushBaseModel {

    // field names are the JSON keys of the push payload
    private String T;
    private String B;
    private JsonPushAPSModel aps;
    private int index;
    /**
     * This field has no setter, so only reflection, as Gson deserialization uses, gives it a
     * value; an object filled through setters returns null from getTp1.
     */
    private JsonPushTp1Model tp1;

    public String getT() {
        return T;
    }

    public void setT(String t) {
        this.T = t;
    }

    public JsonPushAPSModel getAps() {
        return aps;
    }

    public void setB(String _body){
        B = _body;
    }
    public String getB(){
        return B;
    }

    public void setAps(JsonPushAPSModel aps) {
        this.aps = aps;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public JsonPushTp1Model getTp1() {
        return tp1;
    }
}
