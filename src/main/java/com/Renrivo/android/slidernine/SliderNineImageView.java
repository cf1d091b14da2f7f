package com.Renrivo.android.slidernine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that zooms: two fingers pinch-zoom it (1x to MAX_ZOOM), one finger pans the
 * zoomed image within its bounds. It is fed the touches of the view above it (onTouch).
 */
public class SliderNineImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector m_scaleDetector;
    private float m_lastX;
    private float m_lastY;

    public SliderNineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom stays between 1x and MAX_ZOOM. For example, 3.5 × 1.5 = 5.25 is held at
                // 4.
                float scale = Math.max(1f, Math.min(MAX_ZOOM, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Re-clamps the translation to the new zoom, so zooming out never leaves the image
                // past an edge.
                panBy(0, 0);
                return true;
            }
        });
    }

    /**
     * Always returns true, so this view consumes the whole gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        m_scaleDetector.onTouchEvent(event);
        int last = event.getPointerCount() - 1;
        // Only a single finger outside a pinch pans. The scale detector sees every event either
        // way.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !m_scaleDetector.isInProgress()) {
            panBy(event.getX() - m_lastX, event.getY() - m_lastY);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // the finger that stays goes on panning from where it is
            last = event.getActionIndex() == 0 ? 1 : 0;
        }
        m_lastX = event.getX(last);
        m_lastY = event.getY(last);
        return true;
    }

    /**
     * Moves the image, keeping the zoomed image over the whole view.
     */
    private void panBy(float dx, float dy) {
        // The view is 1000 wide at zoom 2, so the image is 2000 wide and can move 500 each way. At
        // 1x maxX is 0 and nothing pans.
        float maxX = (getScaleX() - 1) * getWidth() / 2;
        float maxY = (getScaleY() - 1) * getHeight() / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    public void resetZoom() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0);
        setTranslationY(0);
    }
}
