/*
 * Wraps the list of chaynsID areas with its timestamp; when data is missing the list is null
 * rather than empty, and the timestamp is 0.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.chayns.api.models.ChaynsIDArea;

import java.util.List;

/**
 * The list of chaynsID areas.
 */
public class ChaynsIDResponse {

    private List<ChaynsIDArea> data;
    private int timestamp;

    public List<ChaynsIDArea> getData() {
        return data;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
