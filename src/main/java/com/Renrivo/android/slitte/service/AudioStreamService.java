package com.Renrivo.android.slitte.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.utils.Preferences;

import java.io.IOException;

/**
 * The radio stream: while the service runs it plays the URL kept in PREF_PLAYBACK_CONTROL_STREAMURL.
 * Connectivity changes forwarded to it stop the stream when the connection is lost and start it
 * again when it is back.
 */
public class AudioStreamService extends Service {

    private static boolean m_playStream = false;

    private MediaPlayer m_mediaPlayer;

    /**
     * True from the start of the service until it is destroyed, also while the stream waits for the
     * connection to come back.
     */
    public static boolean isPlayStream() {
        return m_playStream;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.enter();
        // Set before the connectivity check, so it stays true while the stream waits for the
        // connection.
        m_playStream = true;
        // A connectivity intent without a connection releases the player but keeps the service
        // running. A later start finds no player and builds a new one.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !StaticMethods.hasNetworkConnection(this)) {
            stopStream();
        } else if (m_mediaPlayer == null) {
            startStream();
        }
        // START_STICKY lets the system restart the service after killing it. The null intent then
        // takes the startStream branch.
        return START_STICKY;
    }

    private void startStream() {
        m_mediaPlayer = new MediaPlayer();
        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins only once the asynchronous preparation has finished.
                mp.start();
            }
        });
        try {
            m_mediaPlayer.setDataSource(Preferences.getPreference(this, Globals.PREF_PLAYBACK_CONTROL_STREAMURL, null));
            m_mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.e("stream can't be played", e);
            // A failed source ends the service, and onDestroy then clears the flag.
            stopSelf();
        }
    }

    private void stopStream() {
        if (m_mediaPlayer != null) {
            // A released player cannot be used again, so the field is cleared for startStream.
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        m_playStream = false;
        stopStream();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
