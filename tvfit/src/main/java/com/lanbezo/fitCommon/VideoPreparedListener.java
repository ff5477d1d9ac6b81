/*
 * Finishes preparation for WukongVideoView. It marks the view prepared, enables pause and seeking,
 * notifies preparedCallback and the controller, applies a pending seek, and starts playback when
 * the target state asks for it. With a known video size it fixes the holder to that size and goes
 * on only if the surface already matches; otherwise it returns without starting. With an unknown
 * size it starts directly.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final WukongVideoView videoView;

    VideoPreparedListener(WukongVideoView videoView) {
        this.videoView = videoView;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.v("playerdev", "onprepared  。。。。。");
        videoView.currentState = 2; // prepared

        videoView.canPause = videoView.canSeekBack = videoView.canSeekForward = true;

        if (videoView.preparedCallback != null) {
            videoView.preparedCallback.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        // The size is read after the callbacks, so preparedCallback runs before videoWidth and
        // videoHeight are updated.
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        // A seekWhenPrepared of 0 means no seek is pending.
        int seekToPosition = videoView.seekWhenPrepared;
        if (seekToPosition != 0) {
            videoView.seekTo(seekToPosition);
        }
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);

            // only continue when the surface already has the video size
            if (videoView.surfaceWidth != videoView.videoWidth || videoView.surfaceHeight != videoView.videoHeight) {
                return; 
            }

            if (videoView.targetState == 3) { // playing
                videoView.start();
                if (videoView.mediaController != null) {
                    videoView.mediaController.show();
                }
            } else if (!videoView.isPlaying()) {
                // Only when playback is not starting and the position is past the beginning,
                // through a pending seek or a current position above 0.
                if ((seekToPosition != 0)
                        || (videoView.getCurrentPosition() > 0)) {
                    if (videoView.mediaController != null) {
                        // Show the media controls and keep them visible
                        videoView.mediaController.showFor(0);
                    }
                }
            }
        } else {
            // We don't know the video size yet, but should start anyway.
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }
}
