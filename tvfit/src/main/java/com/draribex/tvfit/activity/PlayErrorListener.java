package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.DialogCallback;

/**
 * Quitting the error dialog (button or Back) leaves the player.
 */
class PlayErrorListener implements DialogCallback {
    final PlayerActivity player;

    PlayErrorListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onQuit() {
        player.finish();
    }
}
