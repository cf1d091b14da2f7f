/*
 * Shows a bitmap center-cropped and cross-fades to each new one. The previous image stays as the
 * bottom layer of a two-layer drawable while the new bitmap's alpha rises from 0 to 255 over
 * FADE_DURATION.
 */
package com.Renrivo.android.slitte.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover layer of the action bar: a new bitmap fades in over the one shown before.
 */
public class FadeView extends ImageView {

    /**
     * Length of each cross-fade in milliseconds.
     */
    private static final int FADE_DURATION = 800;

    public FadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Fades from the shown image to _bitmap; null clears the view.
     */
    public void showImage(Bitmap _bitmap) {
        // A null bitmap drops the whole layer stack at once, with no fade out.
        if (_bitmap == null) {
            setImageDrawable(null);
            return;
        }
        Drawable current = getDrawable();
        // After an earlier fade the shown drawable is a two-layer stack whose top layer (index 1)
        // is the image last faded in, so only that layer becomes the new bottom and the stack
        // never grows beyond two layers.
        if (current instanceof LayerDrawable) {
            current = ((LayerDrawable) current).getDrawable(1);
        } else if (current == null) {
            // With nothing shown yet, a transparent bottom layer lets the first image fade in from
            // empty.
            current = new ColorDrawable(Color.TRANSPARENT);
        }
        final Drawable next = new BitmapDrawable(getResources(), _bitmap);
        // The new layer starts invisible so the old one shows until the animator raises it.
        next.setAlpha(0);
        setImageDrawable(new LayerDrawable(new Drawable[]{current, next}));
        ValueAnimator fade = ValueAnimator.ofInt(0, 255).setDuration(FADE_DURATION);
        fade.addUpdateListener(animation -> {
            next.setAlpha((int) animation.getAnimatedValue());
            // Asks for a redraw on every animation step so each new alpha value is drawn.
            invalidate();
        });
        fade.start();
    }
}
