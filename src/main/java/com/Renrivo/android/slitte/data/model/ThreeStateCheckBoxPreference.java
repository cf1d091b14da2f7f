package com.Renrivo.android.slitte.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;

import com.Renrivo.android.slitte.R;

/**
 * A push-preference row whose checkbox has three states: off (neither sound nor vibration),
 * tristate (one of them) and checked (both).
 */
public class ThreeStateCheckBoxPreference extends Preference {

    /**
     * Both flags start false, so a new row shows the off state.
     */
    private boolean m_activeSound;
    private boolean m_activeVibrate;

    public ThreeStateCheckBoxPreference(Context context) {
        super(context);
    }

    public boolean getActiveSound() {
        return m_activeSound;
    }

    public void setActiveSound(boolean activeSound) {
        m_activeSound = activeSound;
    }

    public boolean getActiveVibrate() {
        return m_activeVibrate;
    }

    public void setActiveVibrate(boolean activeVibrate) {
        m_activeVibrate = activeVibrate;
    }

    /**
     * The checkbox image of the current state.
     */
    public Drawable getDrawable() {
        int resId;
        // Both on shows checked, exactly one shows tristate, and none shows off.
        if (m_activeSound && m_activeVibrate) {
            resId = android.R.drawable.checkbox_on_background;
        } else if (m_activeSound || m_activeVibrate) {
            resId = R.drawable.checkbox_tristate;
        } else {
            resId = android.R.drawable.checkbox_off_background;
        }
        // Looked up on each call, so the image always follows the current flags.
        return getContext().getResources().getDrawable(resId);
    }
}
