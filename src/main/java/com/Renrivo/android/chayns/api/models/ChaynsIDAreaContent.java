package com.Renrivo.android.chayns.api.models;

/**
 * Content of a ChaynsID area: the badge text.
 */
public class ChaynsIDAreaContent {

    private String text;

    public String getText() {
        return text;
    }
}
