/*
 * Drives WukongVideoView from surface lifecycle events by writing its fields directly. Creation
 * stores the holder and tries to open the video. A size change starts playback only when a start
 * is pending and the surface matches the video. Destruction drops the holder, hides the controller
 * and releases the player.
 */
package com.lanbezo.fitCommon;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final WukongVideoView videoView;

    SurfaceCallback(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;
        boolean isValidState;
        // Only a start the caller has already requested may go ahead here.
        if (this.videoView.targetState == 3)
            isValidState = true;
        else
            isValidState = false;
        boolean hasValidSize;
        // Exact match required: a 1280x720 video passes on a 1280x720 surface but not on
        // 1920x1080.
        if ((this.videoView.videoWidth == width)
                && (this.videoView.videoHeight == height))
            hasValidSize = true;
        else
            hasValidSize = false;
        // Nothing happens now; a later size change can still satisfy all three checks.
        if ((this.videoView.mediaPlayer == null) || (!isValidState) || (!hasValidSize))
            return;
        // The stored seek runs before start so playback begins at the requested position.
        if (this.videoView.seekWhenPrepared != 0)
            this.videoView.seekTo(this.videoView.seekWhenPrepared);
        this.videoView.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // openVideo needs a holder, so a URI set before the surface existed is opened here.
        this.videoView.surfaceHolder = holder;
        this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no holder, openVideo returns early until a new surface is created.
        this.videoView.surfaceHolder = null;
        if (this.videoView.mediaController != null)
            this.videoView.mediaController.hide();
        // true clears targetState, so playback does not resume on its own when a new surface
        // appears.
        this.videoView.releasePlayer(true);
    }
}
