/*
 * Holds a push message as plain mutable fields that are read and written through getters and
 * setters, with no logic of its own. The nested aps and tp1 objects are separate model types
 * reached through it.
 */
package com.Renrivo.android.chayns.calls.data.push;

public class JsonPushBaseModel {
    private String T;
    private JsonPushAPSModel aps;
    private String B;

    private int index;

    /**
     * Has a getter but no setter, so nothing in this class assigns it, and getTp1 returns null
     * until something outside these methods fills it.
     */
    private JsonPushTp1Model tp1;

    public JsonPushBaseModel(){

    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public JsonPushAPSModel getAps(){
        return aps;
    }

    public void setB(String b){
        B = b;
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
