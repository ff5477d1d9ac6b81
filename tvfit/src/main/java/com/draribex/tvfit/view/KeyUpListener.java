package com.draribex.tvfit.view;

import android.view.KeyEvent;

/**
 * Receives the key releases that WukongLayout dispatches.
 */
public interface KeyUpListener {
    void onKeyUp(KeyEvent event);
}
