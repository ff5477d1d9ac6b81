/*
 * Looks up ShowActivity from activityRef for each message and ignores the message when the
 * reference is gone. LAUNCH_MAIN_ACTIVITY finishes the splash screen and then opens the main
 * screen; other message codes do nothing.
 */
package com.draribex.tvfit.activity;

import android.os.Message;

import com.draribex.tvfit.WeakActivityHandler;

class SplashHandler extends WeakActivityHandler {
    public static final int LAUNCH_MAIN_ACTIVITY = 320;

    public SplashHandler(ShowActivity activity) {
        super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final ShowActivity activity = (ShowActivity) activityRef.get();
        if (activity != null) {
            switch(msg.what) {
                case LAUNCH_MAIN_ACTIVITY:
                    activity.finish();
                    activity.goToMainActivity();
                    break;
            }
        }
    }

}
