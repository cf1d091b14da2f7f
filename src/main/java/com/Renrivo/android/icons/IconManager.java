package com.Renrivo.android.icons;

import com.Renrivo.android.icons.iconify.Iconify;

/**
 * Maps icon names ("fa-check", "fa_check", "ts_chayns") to the glyph strings that
 * android.widget.IconTextView draws in the icon font.
 */
public class IconManager {

    private static IconManager INSTANCE;

    public static IconManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new IconManager();
        }
        return INSTANCE;
    }

    private IconManager() {
    }

    public boolean isIcon(String name) {
        // False for null and for unknown names.
        return getIconValue(name) != null;
    }

    /**
     * An unknown name gives an empty string.
     */
    public String getFontAwesomeIcon(String name) {
        Iconify.IconValue iconValue = getIconValue(name);
        return iconValue != null ? String.valueOf(iconValue.character()) : "";
    }

    private Iconify.IconValue getIconValue(String name) {
        if (name == null) {
            return null;
        }
        try {
            // Trims, then turns '-' into '_': " fa-check" gives fa_check; case must match the
            // constant exactly.
            return Iconify.IconValue.valueOf(name.trim().replace('-', '_'));
        } catch (IllegalArgumentException e) {
            // An unknown name gives null rather than the exception.
            return null;
        }
    }
}
