package com.lanbezo.fitCommon;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final WukongVideoView videoView;

    SurfaceCallback(WukongVideoView paramWukongVideoView) {
        this.videoView = paramWukongVideoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1,
                               int paramInt2, int paramInt3) {
        this.videoView.surfaceWidth = paramInt2;
        this.videoView.surfaceHeight = paramInt3;
        boolean bool1;
        if (this.videoView.targetState == 3)
            bool1 = true;
        else
            bool1 = false;
        boolean bool2;
        if ((this.videoView.videoWidth == paramInt2)
                && (this.videoView.videoHeight == paramInt3))
            bool2 = true;
        else
            bool2 = false;
        if ((this.videoView.mediaPlayer == null) || (!bool1) || (!bool2))
            return;
        if (this.videoView.seekWhenPrepared != 0)
            this.videoView.seekTo(this.videoView.seekWhenPrepared);
        this.videoView.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        // openVideo needs a holder, so a URI set before the surface existed is opened here.
        this.videoView.surfaceHolder = paramSurfaceHolder;
        this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        this.videoView.surfaceHolder = null;
        if (this.videoView.mediaController != null)
            this.videoView.mediaController.hide();
        // true clears targetState, so playback does not resume on its own when a new surface
        // appears.
        this.videoView.releasePlayer(true);
    }
}
