/*
 * Handles messages for PlayerActivity through a weak reference to the activity, and dismisses one
 * of two download dialogs depending on msg.what. Messages that arrive after the activity is gone,
 * or that carry any other code, are dropped.
 */
package com.draribex.tvfit.activity;

import android.os.Message;

import com.draribex.tvfit.WeakActivityHandler;

class PlayerMessageHandler extends WeakActivityHandler {
    public PlayerMessageHandler(PlayerActivity activity) {
        super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // activityRef comes from WeakActivityHandler. Once the activity has been collected, get()
        // returns null and the message is ignored.
        PlayerActivity activity = (PlayerActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 295:
                    if (activity.downloadPromptDialog != null) {
                        // downloadPromptDialog is dismissed but keeps its reference, so a repeated 295
                        // dismisses it again.
                        activity.downloadPromptDialog.dismiss();
                        return;
                    }
                    return;
                case 296:
                    if (activity.downloadDoneDialog != null) {
                        activity.downloadDoneDialog.dismiss();
                        // Clearing the field makes a repeated 296 a no-op, since the null check
                        // then fails.
                        activity.downloadDoneDialog = null;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
