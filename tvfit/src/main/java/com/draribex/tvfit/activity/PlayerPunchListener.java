package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.PunchCardCallback;

/**
 * Back on the punch-card offer: the player finishes, as it does when no offer is made.
 */
class PlayerPunchListener implements PunchCardCallback {
    final PlayerActivity player;

    PlayerPunchListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onClose() {
        player.finish();
    }
}
