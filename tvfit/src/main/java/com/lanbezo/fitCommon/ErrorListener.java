/*
 * Handles player errors for a WukongVideoView: it logs the codes under the view's tag, writes -1
 * into both state fields, hides the controller and forwards the codes to the optional error
 * callback.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final WukongVideoView videoView;

    ErrorListener(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(this.videoView.logTag, "Error: " + what + "," + extra);
        this.videoView.currentState = -1;
        this.videoView.targetState = -1;
        // State is reset and the controller hidden before the client listener runs.
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        if (this.videoView.errorCallback != null) {
            this.videoView.errorCallback.onError(this.videoView.mediaPlayer, what, extra);
        }

        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener.
        return true;
    }
}
