package com.Renrivo.android.slitte.events;

/**
 * Asks the main screen to select a tapp, with params for its URL.
 */
public class OnSelectTapEvent {

    public enum TapEventType {
        TAPPID
    }

    private int m_tappId;
    private String m_params;
    private boolean m_forceReload;

    /**
     * _type is accepted but not stored; TAPPID is its only value.
     */
    public OnSelectTapEvent(int _tappId, String _params, TapEventType _type, boolean _forceReload) {
        m_tappId = _tappId;
        m_params = _params;
        m_forceReload = _forceReload;
    }

    public int getTappId() {
        return m_tappId;
    }

    public String getParams() {
        return m_params;
    }

    public boolean isForceReload() {
        return m_forceReload;
    }
}
