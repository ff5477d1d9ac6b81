/*
 * Runs the controller's timed work on its thread. Message 1 hides the controller. Message 2
 * refreshes the bar and times, then reposts itself to land on the next whole second, but only
 * while the controller is shown, playing and not being dragged.
 */
package com.lanbezo.fitCommon;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler{

    final MediaControllerView controller;

    ControllerHandler(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                this.controller.hide();
                break;
            case 2:
                int progress = this.controller.updateProgress();
                if (!this.controller.userDragging && this.controller.shown) {
                    if (this.controller.mediaPlayer.isPlaying()) {
                        Message message = this.obtainMessage(2);
                        // For example, position 30250 ms leaves 250, so the next refresh comes 750
                        // ms later, at 31000.
                        int remainder = progress % 1000;
                        long delay = (long)(1000 - remainder);
                        this.sendMessageDelayed(message, delay);
                    }
                }
            default:
        }
    }
}
