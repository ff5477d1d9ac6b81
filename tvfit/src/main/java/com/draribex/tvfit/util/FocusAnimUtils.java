package com.draribex.tvfit.util;

import android.view.View;

/**
 * Enlarges a focused control a little and shrinks it back when focus leaves.
 */
public class FocusAnimUtils {
    public static void focusIn(View view) {
        view.animate().scaleX(1.1F).scaleY(1.1F).setDuration(200L);
    }

    public static void focusOut(View view) {
        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L);
    }
}
