package com.draribex.tvfit.activity;

import com.draribex.tvfit.WeakActivityHandler;

/**
 * Runs the punch-card screen's delayed stamp animation without holding the screen.
 */
class PunchCardHandler extends WeakActivityHandler {
    PunchCardHandler(PunchCardActivity activity) {
        super(activity);
    }
}
