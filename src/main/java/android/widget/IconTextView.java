package android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextView that draws its text in the icon font, so the glyph strings of
 * com.Renrivo.android.icons.IconManager show as icons.
 */
public class IconTextView extends TextView {

    private static final String ICON_FONT = "fontawesome-webfont.ttf";

    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Loads the font from the app's assets each time a view is built, so the file must be
        // present under assets.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), ICON_FONT));
    }
}
