package com.Renrivo.android.slitte.data.model;

/**
 * A row of the push-dialog checkbox list: its title and whether it is checked.
 */
public class DialogCheckBox {

    private String m_title;
    private boolean m_active;

    public DialogCheckBox(String title, boolean active) {
        m_title = title;
        m_active = active;
    }

    public String getTitle() {
        return m_title;
    }

    public boolean getActive() {
        return m_active;
    }

    /**
     * Only the checked state changes; the title is fixed at construction.
     */
    public void setActive(boolean active) {
        m_active = active;
    }
}
