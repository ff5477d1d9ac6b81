/*
 * Connects the pause overlay's continue callback to the player: onContinue resumes the video of
 * the PlayerActivity given at construction.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.PauseCallback;

/**
 * The pause overlay's continue: playback carries on.
 */
class PlayerBackListener implements PauseCallback {
    final PlayerActivity player;

    PlayerBackListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onContinue() {
        player.resumeVideo();
    }
}
