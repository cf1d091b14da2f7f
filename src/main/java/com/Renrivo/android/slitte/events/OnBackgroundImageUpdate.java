package com.Renrivo.android.slitte.events;

/**
 * Posted on the EventBus when the cover (image, second layer or title video) is to be shown anew;
 * videoChange tells that the video file itself changed and is to be loaded again.
 */
public class OnBackgroundImageUpdate {

    private final boolean m_videoChange;

    /**
     * Pass true only when the video file itself changed.
     */
    public OnBackgroundImageUpdate(boolean _videoChange) {
        m_videoChange = _videoChange;
    }

    public boolean isVideoChange() {
        return m_videoChange;
    }
}
