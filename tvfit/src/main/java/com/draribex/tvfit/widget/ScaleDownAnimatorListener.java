package com.draribex.tvfit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the shrink of a child that lost focus and redraws the layout.
 */
class ScaleDownAnimatorListener extends AnimatorListenerAdapter {
    final BasePageLayout layout;

    ScaleDownAnimatorListener(BasePageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.scaling = false;
        layout.invalidate();
    }
}
