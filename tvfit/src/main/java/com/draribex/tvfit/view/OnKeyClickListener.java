package com.draribex.tvfit.view;

import android.view.View;

/** A key of WkKeyboardView was clicked. */
public interface OnKeyClickListener {
    void onclick(View key);
}
