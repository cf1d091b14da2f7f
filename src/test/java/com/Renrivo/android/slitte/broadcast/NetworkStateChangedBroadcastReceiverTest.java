/*
 * Tests the network receiver. change() sets the active network on the shadow ConnectivityManager
 * to connected wifi or to none, broadcasts CONNECTIVITY_ACTION, runs the main looper and returns
 * the next service intent the app started, or null. While registered on the EventBus, the test
 * gets each OnNetworkChangeEvent and stores its response as JSON. It then starts
 * AudioStreamService on a stream the media player shadow knows, and feeds the intents the receiver
 * forwards back into that service to check that playback stops and starts again.
 */
package com.Renrivo.android.slitte.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateChangedBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Event responses as JSON, in the order they were posted.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Called by the bus for each posted OnNetworkChangeEvent while this object is registered.
     */
    @Subscribe
    public void onNetworkChange(OnNetworkChangeEvent event) {
        events.add(new Gson().toJson(event.getResponse()));
    }

    /** Sets the network (wifi or none) and broadcasts the change; returns what was forwarded. */
    private Intent change(boolean connected) {
        // Wifi type, subtype 0, available, in the CONNECTED state; null means no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // EXTRA_NO_CONNECTIVITY is the inverse of connected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void connectivityChangesArePostedAndForwardedToThePlayingStream() {
        EventBus.getInstance().register(this);
        try {
            assertNull(change(true)); // no stream plays: nothing is forwarded
            change(false);
            assertEquals("[{\"type\":\"WIFI\",\"isConnected\":true}, {\"type\":\"NO_NETWORK\",\"isConnected\":false}]", events.toString());
        } finally {
            // Unregistered in finally so the singleton bus holds no reference to this test object.
            EventBus.getInstance().unregister(this);
        }

        String url = "http://127.0.0.1:1/stream";
        // The service plays the stream URL stored under this key.
        Preferences.setPreference(app, "PREF_PLAYBACK_CONTROL_STREAMURL", url);
        // Known media lasting 60000 ms with no preparation delay, so the player prepares and plays
        // without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each new MediaPlayer in creation order; index 1 is the one built when the
        // connection returns.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each startCommand uses a higher start id: 1 here, then 2 and 3.
        ServiceController<AudioStreamService> service = Robolectric.buildService(AudioStreamService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SlitteApp.isPlayStream() && players.get(0).isPlaying());

        // connection lost: the forwarded intent stops the stream; back: it starts again
        Intent forwarded = change(false);
        assertEquals(AudioStreamService.class.getName(), forwarded.getComponent().getClassName());
        service.withIntent(forwarded).startCommand(0, 2);
        // The first player is released, and a reconnect creates a new one rather than reusing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        service.withIntent(change(true)).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(1).isPlaying());

        // Destroying the service clears the app-wide playing flag.
        service.destroy();
        assertFalse(SlitteApp.isPlayStream());
    }
}
