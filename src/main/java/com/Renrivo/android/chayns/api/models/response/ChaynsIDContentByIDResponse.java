package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.chayns.api.models.ChaynsIDAreaContent;

/**
 * The content of one chaynsID area.
 */
public class ChaynsIDContentByIDResponse {

    /**
     * Only data: unlike the other responses, this one has no timestamp.
     */
    private ChaynsIDAreaContent data;

    public ChaynsIDAreaContent getData() {
        return data;
    }
}
