/*
 * Holds one chaynsID area entry as plain mutable fields, each with a getter and a setter and no
 * checks, so values read from data can be replaced later. Nothing here ties tapp and url together:
 * either, both or neither may be set.
 */
package com.Renrivo.android.chayns.api.models;

/**
 * One chaynsID area entry: an icon that opens a tapp or a URL.
 */
public class ChaynsIDArea {

    private int id;
    private boolean highlight;
    private String icon;
    private Tapp tapp;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Tapp getTapp() {
        return tapp;
    }

    public void setTapp(Tapp tapp) {
        this.tapp = tapp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
