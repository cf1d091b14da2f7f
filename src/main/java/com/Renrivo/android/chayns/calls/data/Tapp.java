/*
 * Carries one sub tapp's display and placement settings through getters only, so the class's own
 * methods never change a value once it is filled.
 */
package com.Renrivo.android.chayns.calls.data;

import java.util.ArrayList;

/**
 * A sub tapp as a page defines it (filled by Gson from the call's JSON); the app shows it under
 * its parent tapps.
 */
public class Tapp {

    /**
     * Stays 0 when no id is given; the same holds for sortId, and every boolean stays false.
     */
    private int tappId;
    private String internalName;
    private String showName;
    private String buttonName;
    private String url;
    private String iconText;
    private String color;
    private String colorText;
    private String callbackURL;
    /**
     * Starts as an empty list, so getParentTappIDs gives an empty list rather than null when no
     * parent ids are given.
     */
    private ArrayList<Integer> parentTappIDs = new ArrayList<>();
    private boolean boldText;
    private boolean replaceParent;
    private boolean exclusiveView;
    private boolean hiddenFromMenu;
    private int sortId;

    public int getTappId() {
        return tappId;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getShowName() {
        return showName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getUrl() {
        return url;
    }

    public String getIconText() {
        return iconText;
    }

    public String getColor() {
        return color;
    }

    public String getColorText() {
        return colorText;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    /**
     * Returns the list itself, not a copy, so a caller that adds or removes ids changes this Tapp.
     */
    public ArrayList<Integer> getParentTappIDs() {
        return parentTappIDs;
    }

    public boolean isBoldText() {
        return boldText;
    }

    public boolean isReplaceParent() {
        return replaceParent;
    }

    public boolean isExclusiveView() {
        return exclusiveView;
    }

    public boolean isHiddenFromMenu() {
        return hiddenFromMenu;
    }

    public int getSortId() {
        return sortId;
    }
}
