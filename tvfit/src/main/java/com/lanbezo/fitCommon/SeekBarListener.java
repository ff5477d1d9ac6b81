/*
 * Turns seek bar changes, from touch drags or the controller's D-pad handling, into player seeks,
 * and pauses the refresh loop while tracking.
 */
package com.lanbezo.fitCommon;

import android.util.Log;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener{

     final MediaControllerView controller;

     SeekBarListener(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes seek. The refresh loop and the D-pad steps set progress
        // programmatically, with fromUser false, so neither seeks on every change. For example,
        // duration 120000 and progress 250 give 30000 ms.
        if (fromUser) {
            Log.i("mandy", "onProgressChanged");
            long duration = (long)this.controller.mediaPlayer.getDuration();
            long progressValue = (long)progress;
            long position = duration * progressValue / 1000L;
            this.controller.mediaPlayer.seekTo((int)position);
            if (this.controller.currentTimeText != null) {
                this.controller.currentTimeText.setText(this.controller.stringForTime((int)position));
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // An hour-long showFor keeps the overlay up while dragging; removeMessages below cancels
        // the refresh message it posts.
        this.controller.showFor(3600000);
        this.controller.userDragging = true;
        Log.i("mandy", "onStartTrackingTouch");
        this.controller.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before updateProgress, which reads nothing while dragging.
        this.controller.userDragging = false;
        this.controller.updateProgress();
        this.controller.showFor(3000);
        Log.i("mandy", "onStopTrackingTouch");
        this.controller.handler.sendEmptyMessage(2);
    }
}
