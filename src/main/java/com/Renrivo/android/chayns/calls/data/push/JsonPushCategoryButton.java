/*
 * Carries one category button's id, title, active flag and icon as mutable fields, all filled by
 * the constructor and each replaceable through its own setter.
 */
package com.Renrivo.android.chayns.calls.data.push;

public class JsonPushCategoryButton {
    private int id;
    private String title;
    private boolean activeMode;
    private JsonPushCategoryIcon icon;

    /**
     * Assigns all four arguments exactly as given with no checks, so a null title or icon is kept
     * and handed back unchanged by the getters.
     */
    public JsonPushCategoryButton(int _id, String _title, boolean _activeMode, JsonPushCategoryIcon _icon) {
        id = _id;
        title = _title;
        activeMode = _activeMode;
        icon = _icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int _id) {
        id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public boolean isActiveMode() {
        return activeMode;
    }

    public void setActiveMode(boolean _activeMode) {
        activeMode = _activeMode;
    }

    public JsonPushCategoryIcon getIcon() {
        return icon;
    }

    public void setIcon(JsonPushCategoryIcon _icon) {
        icon = _icon;
    }
}
