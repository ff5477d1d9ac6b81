package com.seldetec.up;

import android.view.View;

/** Grows a focused item a little, and back. */
public class ViewAnimUtils {
    public static void scaleView(View view, boolean focused) {
        float scale = focused ? 1.1f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
