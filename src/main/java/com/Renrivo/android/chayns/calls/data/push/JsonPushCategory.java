/*
 * Groups a key, a text-input value and a list of buttons into one mutable category object, set by
 * the constructor and changeable later through setters.
 */
package com.Renrivo.android.chayns.calls.data.push;

import java.util.List;

public class JsonPushCategory {
    private String key;
    private String textInput;
    private List<JsonPushCategoryButton> buttons;

    /**
     * Stores the list reference passed in, not a copy, so later changes to that list, or to the
     * one getButtons returns, show up in this object; null is accepted as is.
     */
    public JsonPushCategory(String _key, String _textInput, List<JsonPushCategoryButton> _buttons) {
        key = _key;
        textInput = _textInput;
        buttons = _buttons;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String _key) {
        key = _key;
    }

    public String getTextInput() {
        return textInput;
    }

    public void setTextInput(String _textInput) {
        textInput = _textInput;
    }

    public List<JsonPushCategoryButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<JsonPushCategoryButton> _buttons) {
        buttons = _buttons;
    }
}
