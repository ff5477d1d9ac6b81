/*
 * Hides a shown controller on touch down and returns false, so the touch is not consumed and still
 * reaches other handlers.
 */
package com.lanbezo.fitCommon;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {

    final MediaControllerView controller;

    TouchHideListener(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.controller.shown) {
            this.controller.hide();
        }

        return false;
    }
}
