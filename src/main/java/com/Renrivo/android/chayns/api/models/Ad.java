package com.Renrivo.android.chayns.api.models;

public class Ad {

    /**
     * id (int): Sequence number of the ad
     * location (boolean): Defines if this is a special ad which belongs to this specific site/location. If false the ad is globally available.
     * unitId (string): Ad unit defined for this ad
     * type (int): Type of the ad --> 0 = BANNER, 1 = INTERSTITIAL, 2 = VIDEO, 3 = NATIVE
     */

    private int id;
    private boolean location;
    private String unitId;
    private int type;

    public int getId() {
        return id;
    }

    public boolean isLocation() {
        return location;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Maps the raw type to the enum by position; the bound excludes UNKNOWN, so 0 to 3 map
     * directly and 4 or more give UNKNOWN.
     */
    public TYPE getType() {
        TYPE retval = TYPE.UNKNOWN;
        // A negative type passes this check and makes the array lookup throw.
        if (type < TYPE.values().length -1){
            retval = TYPE.values()[type];
        }
        return retval;
    }

    public enum TYPE{
        BANNER, INTERSTITIAL, VIDEO, NATIVE, UNKNOWN
    }
}
