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
    private static Typeface s_typeface;

    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (s_typeface == null) {
            s_typeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), ICON_FONT);
        }
        setTypeface(s_typeface);
    }
}
