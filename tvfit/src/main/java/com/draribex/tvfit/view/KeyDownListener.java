package com.draribex.tvfit.view;

import android.view.KeyEvent;

/**
 * Receives the key releases that WukongLayout dispatches.
 */
public interface KeyDownListener {
    void onKeyDown(KeyEvent event);
}
