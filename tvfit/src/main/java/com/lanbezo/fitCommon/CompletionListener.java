/*
 * Handles the end of playback for a WukongVideoView: it writes 5 into the view's current and
 * target state fields, hides the controller and forwards the event to the optional completion
 * callback.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener{

    final WukongVideoView videoView;

    CompletionListener(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.videoView.currentState = 5;
        this.videoView.targetState = 5;
        // The client listener receives the view's own player field.
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        // The callback is optional; without it only the state fields and controller change.
        if (this.videoView.completionCallback != null) {
            this.videoView.completionCallback.onCompletion(this.videoView.mediaPlayer);
        }

    }
}
