package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.DownloadingOverlay;
import com.draribex.tvfit.dialog.DownloadCallback;

/**
 * Opens the downloading overlay once the download prompt has started the download.
 */
class DownloadStartListener implements DownloadCallback {
    final PlayerActivity player;
    DownloadStartListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onAction() {
        // Every call builds a new overlay and replaces the one held by the player.
        player.downloadingDialog = new DownloadingOverlay(player);
        player.downloadingDialog.show();
    }
}
