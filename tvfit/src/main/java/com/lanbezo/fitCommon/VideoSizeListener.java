/*
 * Records the player's video size and fixes the surface buffer to it, so surfaceChanged later
 * receives a matching width and height and can start playback.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{

    final WukongVideoView videoView;

    VideoSizeListener(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        this.videoView.videoWidth = player.getVideoWidth();
        this.videoView.videoHeight = player.getVideoHeight();
        // A zero width or height skips the resize.
        if (this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
            this.videoView.requestLayout();
        }

    }
}
