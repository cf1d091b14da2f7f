package com.Renrivo.android.chayns.calls.data;

/**
 * An entry of a select dialog: the name shown, the value the page knows it by, and whether it is
 * chosen (at the start, and in the answer).
 */
public class SelectDialogListItem {
    private String name;
    /**
     * No getter here; value reaches the page with the serialized item.
     */
    private String value;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean _selected) {
        isSelected = _selected;
    }
}
