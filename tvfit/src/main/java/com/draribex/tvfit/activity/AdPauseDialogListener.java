package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.PauseCallback;

/**
 * Leaving the ad's pause screen plays the ad on.
 */
class AdPauseDialogListener implements PauseCallback {
    final AdPlayerActivity player;

    AdPauseDialogListener(AdPlayerActivity player) {
        this.player = player;
    }

    @Override
    public void onContinue() {
        player.resumeVideo();
    }
}
