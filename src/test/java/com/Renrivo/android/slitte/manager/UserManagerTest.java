/*
 * Tests how UserManager stores ChaynsID areas and their content. It counts
 * OnChaynsIDAreaUpdateEvent posts and reads the badge from the last broadcast sent. The test nulls
 * the INSTANCE field by reflection so that the next getINSTANCE call must build a manager from
 * what was stored. Area and content updates are merged by area id, and the badge is the sum of the
 * numeric texts.
 */
package com.Renrivo.android.slitte.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Renrivo.android.chayns.api.models.response.ChaynsCaptionResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentByIDResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.helpers.BadgeUtils;
import com.Renrivo.android.slitte.network.events.OnChaynsIDAreaUpdateEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * Counts OnChaynsIDAreaUpdateEvent posts received while this test is registered on the bus.
     */
    private int updates;

    @Subscribe
    public void onUpdate(OnChaynsIDAreaUpdateEvent event) {
        updates++;
    }

    /**
     * The last broadcast sent must be the badge update. Its badge_count extra is read, or -1 if
     * the extra is missing.
     */
    private static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(BadgeUtils.ACTION_BADGE_COUNT_UPDATE, last.getAction());
        return last.getIntExtra("badge_count", -1);
    }

    private static <T> T json(String s, Class<T> type) {
        return new Gson().fromJson(s, type);
    }

    @Test
    public void areasAndContentAreSavedPostedBadgedAndReloaded() throws Exception {
        Field instance = UserManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static field makes the test start from a new instance rather than one left
        // by another test.
        instance.set(null, null);
        EventBus.getInstance().register(this);
        try {
            UserManager um = UserManager.getINSTANCE();
            um.saveChaynsIDAreaResponse(json("{\"timestamp\":11,\"data\":[{\"id\":1},{\"id\":2}]}", ChaynsIDResponse.class));
            assertEquals(1, updates);
            assertEquals(11, um.getChaynsIDAreaTimestamp());

            // full content: badge is the sum of the numeric texts
            um.saveChaynsIDContentResponse(json("{\"timestamp\":21,\"data\":{\"showChaynsCaption\":true,\"content\":"
                    + "[{\"id\":1,\"text\":\"3\"},{\"id\":2,\"text\":\"abc\"}]}}", ChaynsCaptionResponse.class));
            assertEquals(2, updates);
            assertEquals(21, um.getChaynsIDContentTimestamp());
            assertTrue(um.isChaynsIDenabled());
            // Area 1's "3" counts, while area 2's "abc" is not a number and adds nothing, so the
            // badge is 3.
            assertEquals(3, badge());
            // A by-id response updates only area 2 to "4", so the badge becomes 3 + 4 = 7, and one
            // more update is posted.
            um.saveChaynsIDContentResponse(json("{\"data\":{\"id\":2,\"text\":\"4\"}}", ChaynsIDContentByIDResponse.class));
            assertEquals(3, updates);
            assertEquals(7, badge());

            // an area update keeps the content of areas that stay, and drops that of areas gone
            um.saveChaynsIDAreaResponse(json("{\"timestamp\":12,\"data\":[{\"id\":2},{\"id\":3}]}", ChaynsIDResponse.class));
            // The new areas are 2 and 3. Area 2 keeps its "4" at index 0, area 3 has no content
            // yet, and area 1's 3 is dropped, so the badge is 4.
            assertEquals("4", um.getChaynsIDAreaDatas().getDatas().get(0).getText());
            assertNull(um.getChaynsIDAreaDatas().getDatas().get(1).getData());
            assertEquals(4, um.getBadgeCount());

            // a new UserManager reloads them
            instance.set(null, null);
            UserManager fresh = UserManager.getINSTANCE();
            assertEquals(4, fresh.getBadgeCount());
            assertTrue(fresh.isChaynsIDenabled());

            // area missing from a full content refresh: content cleared, badge cleared at 0
            fresh.saveChaynsIDContentResponse(json("{\"timestamp\":22,\"data\":{\"showChaynsCaption\":false,\"content\":[]}}", ChaynsCaptionResponse.class));
            // The empty content clears area 2's "4", so the badge broadcast carries 0, and
            // showChaynsCaption false turns ChaynsID off.
            assertEquals(0, badge());
            assertFalse(fresh.isChaynsIDenabled());
        } finally {
            // Unregistering and nulling the instance in finally keeps this manager and subscriber
            // out of later tests even when an assertion fails.
            EventBus.getInstance().unregister(this);
            instance.set(null, null);
        }
    }
}
