/*
 * Stores each buffering percentage the media player reports into the video view's bufferPercentage
 * field, replacing the previous value each time.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener{

    final WukongVideoView videoView;

    BufferingListener(WukongVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        this.videoView.bufferPercentage = percent;
    }
}
