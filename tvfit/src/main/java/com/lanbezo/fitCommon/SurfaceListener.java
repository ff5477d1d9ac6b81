/*
 * Links the video view's surface lifecycle to its player. Creation opens the video, a size change
 * may start playback, and destruction hides the controller and releases the player.
 */
package com.lanbezo.fitCommon;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceListener implements SurfaceHolder.Callback{

    final WukongVideoView videoView;

    SurfaceListener(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;
        boolean isValidState;
        if (this.videoView.targetState == 3) {
            isValidState = true;
        } else {
            isValidState = false;
        }

        boolean hasValidSize;
        if (this.videoView.videoWidth == width && this.videoView.videoHeight == height) {
            hasValidSize = true;
        } else {
            hasValidSize = false;
        }

        // Starts playback only when a player exists, targetState is 3 and the surface already has
        // the video's size; any pending seekWhenPrepared position is applied first.
        if (this.videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.videoView.seekWhenPrepared != 0) {
                this.videoView.seekTo(this.videoView.seekWhenPrepared);
            }

            this.videoView.start();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before openVideo, so that call sees it.
        this.videoView.surfaceHolder = holder;
        this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("mandy", "surfaceDestroyed");
        this.videoView.surfaceHolder = null;
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        // Runs after the hide, so the controller is gone before the player is released.
        this.videoView.release(true);
    }
}
