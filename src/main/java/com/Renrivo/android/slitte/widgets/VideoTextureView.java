package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays the title video of the action bar, looped and muted, on a TextureView so that it moves
 * and fades with the bar.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private final String TAG = VideoTextureView.class.getName();

    private MediaPlayer m_player;
    private Surface m_surface;
    private String m_path;
    private boolean m_prepared;
    private boolean m_playing;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Loads the video unless this file is loaded already; _videoChange loads it again because the
     * file at the path was replaced.
     */
    public void setVideoPath(String _path, boolean _videoChange) {
        // _path must not be null. The same path keeps playback running, and _videoChange reloads
        // it because the path stays the same when the file is replaced.
        if (m_player != null && _path.equals(m_path) && !_videoChange) {
            return;
        }
        // stop() releases the previous player and clears m_playing, so a new path plays only after
        // start() is called again.
        stop();
        m_path = _path;
        m_player = new MediaPlayer();
        m_player.setLooping(true);
        m_player.setVolume(0f, 0f);
        // The surface may already exist. Otherwise onSurfaceTextureAvailable attaches it to this
        // player later.
        if (m_surface != null) {
            m_player.setSurface(m_surface);
        }
        m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                m_prepared = true;
                // A start() made before preparation only set m_playing, so playback begins here.
                if (m_playing) {
                    mp.start();
                }
            }
        });
        try {
            m_player.setDataSource(_path);
            m_player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "video not readable: " + _path, e);
            // An unreadable file leaves no player. start, pause and resume then do nothing, and
            // the cleared path lets the same file be tried again.
            stop();
        }
    }

    /**
     * Plays the loaded video, as soon as it is prepared.
     */
    public void start() {
        m_playing = true;
        // m_prepared is true only while a prepared player exists, so it also guards m_player
        // against null.
        if (m_prepared && !m_player.isPlaying()) {
            m_player.start();
        }
    }

    public void pause() {
        // m_playing stays true, so resume() can tell a paused video from a stopped one.
        if (m_prepared && m_player.isPlaying()) {
            m_player.pause();
        }
    }

    /**
     * Plays on after pause() when the video was started.
     */
    public void resume() {
        if (m_playing && m_prepared && !m_player.isPlaying()) {
            m_player.start();
        }
    }

    /**
     * Stops and unloads the video; setVideoPath loads it again.
     */
    public void stop() {
        m_playing = false;
        m_prepared = false;
        // Clearing the path makes the next setVideoPath load even the same file.
        m_path = null;
        if (m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

    /**
     * Stops the video; the surface goes with the TextureView's (onSurfaceTextureDestroyed).
     */
    public void destroy() {
        stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        m_surface = new Surface(surfaceTexture);
        if (m_player != null) {
            m_player.setSurface(m_surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (m_player != null) {
            // The player is detached before the surface is released, so it never renders into a
            // released surface.
            m_player.setSurface(null);
        }
        // onSurfaceTextureAvailable runs before this and has set m_surface.
        m_surface.release();
        m_surface = null;
        // true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // the video is scaled to the view by the TextureView itself
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // every new frame is drawn by the TextureView itself
    }
}
