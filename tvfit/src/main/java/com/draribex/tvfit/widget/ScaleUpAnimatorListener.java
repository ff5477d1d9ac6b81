package com.draribex.tvfit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the zoom of a newly focused child: the frame may be drawn again around it.
 */
class ScaleUpAnimatorListener extends AnimatorListenerAdapter {
    final BasePageLayout layout;
    final View view;

    ScaleUpAnimatorListener(BasePageLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.scaling = false;
        layout.invalidate();
    }
}
