package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.DownloadingOverlay;
import com.draribex.tvfit.dialog.DownloadCallback;

/**
 * Starts the downloading overlay when playback is requested.
 */
class PlayerStartListener implements DownloadCallback {
    final PlayerActivity player;
    PlayerStartListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onAction() {
        // Every call builds a new overlay and replaces the one held by the player.
        player.downloadingDialog = new DownloadingOverlay(player);
        player.downloadingDialog.show();
    }
}
