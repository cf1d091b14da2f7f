package com.Renrivo.android.chayns.api.models;

/**
 * Content of a chaynsID area; its text is the area's badge value.
 */
public class ChaynsIDAreaContent {

    /**
     * No setters; visible and disable read false unless the fields are filled.
     */
    private int id;
    private String text;
    private boolean visible;
    private boolean disable;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDisable() {
        return disable;
    }
}
