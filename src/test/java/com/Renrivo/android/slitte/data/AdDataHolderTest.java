/*
 * Checks that an ad response saved into the AdDataHolder singleton is answered again after the
 * singleton is cleared, both for the start ad and for ads looked up by tapp id.
 */
package com.Renrivo.android.slitte.data;

import static org.junit.Assert.*;

import com.Renrivo.android.chayns.api.models.response.AdResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDataHolderTest {

    /**
     * Saving and then clearing the singleton means the returned holder can only answer from what
     * saveResponse stored, not from the object that received the response.
     */
    private static AdDataHolder reloaded(String json) {
        AdDataHolder.getINSTANCE().saveResponse(new Gson().fromJson(json, AdResponse.class));
        AdDataHolder.getINSTANCE().clearINSTANCE();
        return AdDataHolder.getINSTANCE();
    }

    @Test
    public void savedAdsAreReloadedAndAnswerStartAndTappAds() {
        // Clears first so that a holder left over from another test is not the one that gets the
        // response.
        AdDataHolder.getINSTANCE().clearINSTANCE();
        AdDataHolder holder = reloaded("{\"timestamp\":77,\"data\":{\"startAd\":{\"id\":9,\"type\":1,\"unitId\":\"start\"},"
                + "\"ads\":[{\"id\":1,\"type\":0,\"unitId\":\"b1\"},{\"id\":2,\"type\":0,\"unitId\":\"b2\"}],"
                + "\"tapps\":[{\"tappId\":500,\"adId\":2},{\"tappId\":600,\"adId\":3}]}}");
        assertEquals(77, holder.getTimestamp());
        assertEquals("start", holder.getStartAd().getUnitId());
        // Tapp 500 maps to adId 2, and the ad with id 2 is the one with unitId "b2".
        assertEquals("b2", holder.getTappAd(500).getUnitId());
        assertNull(holder.getTappAd(600)); // its ad is not in the list
        assertNull(holder.getTappAd(700));

        // only an interstitial start ad is answered
        holder = reloaded("{\"timestamp\":78,\"data\":{\"startAd\":{\"id\":9,\"type\":0},\"ads\":[],\"tapps\":[]}}");
        // The first response's start ad had type 1 and was returned; this one has type 0 and is
        // not.
        assertNull(holder.getStartAd());
        // The new response has an empty tapps list, so the earlier mapping for tapp 500 is gone.
        assertNull(holder.getTappAd(500));
    }
}
