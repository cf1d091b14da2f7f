package com.Renrivo.android.slitte.network.events;

/**
 * Posted on the EventBus when the user's image changed.
 */
public class OnUserImageChanged {

    private final boolean m_userImageChange;

    /**
     * The flag is kept unchanged; the event carries no image itself.
     */
    public OnUserImageChanged(boolean _userImageChange) {
        m_userImageChange = _userImageChange;
    }

    public boolean isUserImageChange() {
        return m_userImageChange;
    }
}
