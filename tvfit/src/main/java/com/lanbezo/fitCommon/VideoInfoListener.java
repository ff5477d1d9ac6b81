/*
 * Keeps WukongVideoView's buffering flag in step with the buffering start and end events, then
 * passes each event on to infoCallback when one is set. Returns true whatever infoCallback
 * returns.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

    final WukongVideoView videoView;

    VideoInfoListener(WukongVideoView videoView) {
        this.videoView = videoView;

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                videoView.buffering = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoView.buffering = false;
                break;
        }

        if (videoView.infoCallback != null)
            videoView.infoCallback.onInfo(mp, what, extra);
        return true;
    }
}
