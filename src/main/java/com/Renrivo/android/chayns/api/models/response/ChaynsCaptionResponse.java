/*
 * Wraps the chaynsID caption with its timestamp; a response without data leaves getData null and
 * the timestamp 0.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.chayns.api.models.ChaynsCaption;

/**
 * The full chaynsID content response.
 */
public class ChaynsCaptionResponse {

    private ChaynsCaption data;
    private int timestamp;

    public ChaynsCaption getData() {
        return data;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
