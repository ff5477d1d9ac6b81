package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.DialogCallback;

/**
 * Quitting the error dialog (button or Back) leaves the ad.
 */
class AdErrorDialogListener implements DialogCallback {
    final AdPlayerActivity player;

    AdErrorDialogListener(AdPlayerActivity player) {
        this.player = player;
    }

    @Override
    public void onQuit() {
        player.finish();
    }
}
