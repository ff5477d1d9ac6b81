/*
 * Answers the quit-video prompt for PlayerActivity. Continuing pauses and then resumes playback
 * when a video view exists, and quitting finishes the activity.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.dialog.QuitVideoCallback;

class PlayerControlListener implements QuitVideoCallback {
    final PlayerActivity player;
    PlayerControlListener(PlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public void onContinue() {
        if (player.videoView != null) {
            player.pauseVideo();
            player.resumeVideo();
        }
    }

    @Override
    public void onQuit() {
        player.finish();
    }
}
