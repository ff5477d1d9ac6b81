package com.seldetec.up.page.player.ijk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface over the ijk player. No video engine runs here (the player is a stand-in): a
 * source is "prepared" as soon as it is set, and a playing clip shows as one plain colour.
 */
public class VideoView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IjkMediaPlayer player;
    private Uri uri;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        player = new IjkMediaPlayer();
        final IjkMediaPlayer prepared = player;
        handler.post(() -> {
            if (prepared == player && preparedListener != null) {
                preparedListener.onPrepared(prepared);
            }
        });
    }

    public Uri getVideoUri() {
        return uri;
    }

    public void start() {
        playing = player != null;
        invalidate();
    }

    public void pause() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (playing) canvas.drawColor(0xFF1E4D4A);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Drops the source; a new one must be set. */
    public void reset() {
        player = null;
        playing = false;
    }

    public void release() {
        reset();
        uri = null;
    }
}
