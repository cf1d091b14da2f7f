/*
 * An Animation that moves a view's translationY from its value at construction back to 0 over 300
 * ms, reporting to the given listener.
 */
package com.Renrivo.android.slitte.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the action bar back in: moves the target from its current translation to 0.
 */
public class ActionBarShowAnimation extends Animation {

    private static final int DURATION = 300;

    private final View m_target;
    private final float m_startY;

    public ActionBarShowAnimation(View _target, AnimationListener _listener) {
        m_target = _target;
        // Captured at construction. From -120, halfway gives -60 and the end gives 0.
        m_startY = _target.getTranslationY();
        setDuration(DURATION);
        setAnimationListener(_listener);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        m_target.setTranslationY(m_startY * (1 - interpolatedTime));
    }
}
