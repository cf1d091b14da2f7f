package com.Renrivo.android.chayns.api.models;

/**
 * An image on the server; the timestamp changes with the image.
 */
public class Image {

    private String url;
    /**
     * Compare it with the one kept earlier to tell when the image at url changed.
     */
    private int timestamp;

    public String getUrl() {
        return url;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
