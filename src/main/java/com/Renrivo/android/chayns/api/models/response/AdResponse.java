/*
 * Wraps the ads payload with its timestamp; a response that omits them leaves data null and the
 * timestamp 0.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.chayns.api.models.Ads;

/**
 * The ads API response.
 */
public class AdResponse {

    private Ads data;
    private int timestamp;

    public Ads getData() {
        return data;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
