/*
 * Base activity for video playback that picks a source, starts the video view and measures how
 * much wall-clock time was actual watching. setupPlayer either plays a local path directly or
 * starts PlaylistFetchTask on streamApi. It then installs VideoErrorListener, starts a one-second
 * PlayerMessageCallback tick and registers PlayerReceiver for screen and network broadcasts.
 * onInfo and SeekControlCallback record start times and add spans into the buffer, load, rewind
 * and fast-forward totals that getPlayTime subtracts. Subclasses build the layout in setupRoot and
 * react through the abstract on... hooks. onCreate and readExtras must run before setupPlayer,
 * which reads rootView, streamApi and localPath.
 */
package com.lanbezo.fitCommon;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbezo.lc.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BasePlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Last URL or path passed to playUrl; VideoErrorListener checks whether it starts with http.
     */
    String url;
    /**
     * Set true by the progress tick once the position advances while playing and not buffering;
     * nothing here resets it.
     */
    boolean playStarted = false;
    /**
     * Position in ms from the previous progress tick. playUrl seeks to it, so a URL switched in by
     * the ERROR_TICK fallback resumes near the same point; it is 0 before any tick.
     */
    int lastPosition = 0;
    /**
     * True until the first 2080 info event, which marks play start rather than the end of a
     * loading span.
     */
    boolean firstBuffer = true;
    /**
     * Stream URLs from PlaylistFetchTask; playlistIndex is the entry playing, advanced by the
     * ERROR_TICK handler.
     */
    List playlist = new ArrayList();
    int playlistIndex = 0;
    /**
     * Set by VideoErrorListener and cleared by playUrl; while set, onCompletion does not call
     * onPlaybackComplete.
     */
    Boolean errorOccurred = false;
    /**
     * True between onPause and onResume; TencentUrlTask neither plays nor reports an error while
     * it is set.
     */
    boolean paused = false;
    public WukongVideoView videoView;
    String streamApi;
    String txUrl;
    TextView disclaimerView;
    Handler progressHandler;
    private ViewGroup rootView;
    private PlayerReceiver screenReceiver;
    private String title;
    private String localPath = null;// 默认为null 从网络加载播放

    /**
     * Each ...Start holds the wall-clock ms when a span opened, or 0 when none is open.
     * TimeUtils.accumulate adds the elapsed span, at least 1000 ms, to the matching ...Total, and
     * the caller then resets the start to 0.
     */
    private long bufferTotal = 0;
    private long bufferStart = 0;
    private long loadTotal = 0;
    private long loadStart = 0;
    long rewindTotal = 0;
    long rewindStart = 0;
    long ffwdTotal = 0;
    long ffwdStart = 0;
    /**
     * Set at the first 2080 info event; 0 until then.
     */
    private long startTime = 0;

    /**
     * True while a local path plays; PlayerReceiver then does not finish the activity when the
     * network is lost.
     */
    boolean fromLocal = false;

    private int savedPosition = 0;// 屏幕灭屏锁屏 保存的进度

    /**
     * With neither localPath nor streamApi set, nothing is queued to play, but the tick, error
     * listener and receiver are still installed.
     */
    public void setupPlayer() {
        disclaimerView = findViewById(ViewIds.disclaimer);
        videoView = findViewById(ViewIds.surface_view);
        if (!TextUtils.isEmpty(localPath)) {
            fromLocal = true;
            playLocalOrUrl(localPath);
        } else if (!TextUtils.isEmpty(streamApi))
            new PlaylistFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.streamApi);

        videoView.setOnErrorListener(new VideoErrorListener(this));

        // The handler runs on the calling thread's looper, so both the progress tick and the
        // ERROR_TICK fallback run on the UI thread.
        progressHandler = new Handler(new PlayerMessageCallback(this));

        // The first tick comes after one second; PlayerMessageCallback re-posts it each second
        // until onStop removes all messages.
        progressHandler.sendEmptyMessageDelayed(PlayerMessageCallback.PROGRESS_TICK, 1000);

        setupRoot(rootView);

        // Unregistered in onStop.
        screenReceiver = new PlayerReceiver(BasePlayerActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 更改网络监听
        registerReceiver(screenReceiver, filter);
    }

    public abstract void setupRoot(ViewGroup rootView);

    /**
     * Clears the error flag, points the view at the URL, attaches a new controller and starts
     * playback. Seeks to lastPosition first, which is 0 on first play.
     */
    public void playUrl(String url) {
        errorOccurred = false;
        Log.v("playerdev", "url：" + url);
        this.url = url;
        videoView.setVideoPath(url);
        MediaControllerView mediaController = new MediaControllerView(this);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.requestFocus();
        videoView.seekTo(lastPosition);

        // Left and right presses on the controller open and close the rewind and fast-forward
        // spans.
        mediaController.setSeekKeyListener(new SeekControlCallback(this));
        mediaController.setTitle(this.title);

        videoView.start();
    }

    public abstract void onPlayStart();

    public abstract void onLoadingStart();

    public abstract void onLoadingEnd();

    public abstract void onPlaybackComplete();

    public abstract void onRewindStart();

    public abstract void onRewindEnd();

    public abstract void onFfwdStart();

    public abstract void onFfwdEnd();

    public abstract void onPlaybackError();

    public abstract void onBufferStart();

    public abstract void onBufferEnd();

    public abstract void onProgressTick();

    /**
     * Time since the first play-start event minus all closed buffering, loading, fast-forward and
     * rewind spans. For example, a start 60000 ms ago with 5000 ms of buffering and 2000 ms of
     * rewind gives 53000. Spans still open are not subtracted. Before startTime is set it is 0, so
     * the result is close to the current epoch time.
     */
    public long getPlayTime() {
        return System.currentTimeMillis() - startTime - bufferTotal - loadTotal - ffwdTotal - rewindTotal;
    }

    /**
     * streamApi is assigned even when its key is absent, which makes it null. The other fields
     * change only when their key is present. A non-String value under any key throws
     * ClassCastException.
     */
    public void readExtras(Map extras) {
        streamApi = (String) extras.get("com.torvizo.player.stream_api");
        if (extras.keySet().contains("com.torvizo.player.stream_title"))
            title = (String) extras.get("com.torvizo.player.stream_title");
        if (extras.keySet().contains("com.torvizo.player.tx_url"))
            txUrl = (String) extras.get("com.torvizo.player.tx_url");
        if (extras.keySet().contains("com.torvizo.player.localPath"))
        {
            localPath = (String) extras.get("com.torvizo.player.localPath");
        }
    }

    /**
     * An empty path shows a toast, fetches the playlist from streamApi and clears fromLocal, so
     * network loss ends the activity again. Otherwise the path goes straight to playUrl.
     */
    public void playLocalOrUrl(String localPath) {

        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(BasePlayerActivity.this, StringIds.playlocalvideo, Toast.LENGTH_SHORT).show();
            new PlaylistFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.streamApi);
            fromLocal = false;
        } else {
            playUrl(localPath);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is reported only if no error has been flagged since the last playUrl.
        if (!errorOccurred) onPlaybackComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("playerdev", "savedInstanceState :" + savedInstanceState);
        DensityUtil.track(this);
        rootView = (ViewGroup) View.inflate(this, LayoutIds.activity_newplayer, null);
        setContentView(rootView);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case 1005:
                bufferStart = System.currentTimeMillis();
                onBufferStart();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case 1006:
                onBufferEnd();
                // The hook runs before the total is updated, so onBufferEnd still sees the
                // previous bufferTotal.
                bufferTotal = TimeUtils.accumulate(bufferTotal, bufferStart);
                bufferStart = 0;
                break;
            case 2080:
                if (firstBuffer) {
                    firstBuffer = false;
                    startTime = System.currentTimeMillis();
                    onPlayStart();
                } else {
                    loadTotal = TimeUtils.accumulate(loadTotal, loadStart);
                    loadStart = 0;
                    onLoadingEnd();
                }
                break;
            case 2073:
                onLoadingStart();
                loadStart = System.currentTimeMillis();
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The center key pulls focus back to the video view, then normal key handling continues.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            videoView.requestFocus();
        return super.onKeyDown(keyCode, event);
    }
    //================================Life Circle=========================================

    @Override
    protected void onPause() {
        // Closes an open buffering span, so time spent in the background is not later counted as
        // buffering. The position is saved only in playback state; otherwise savedPosition keeps
        // its earlier value.
        super.onPause();
        bufferTotal = TimeUtils.accumulate(bufferTotal, bufferStart);
        bufferStart = 0;
        paused = true;
        if (videoView != null && videoView.isInPlaybackState()) {
            savedPosition = videoView.getCurrentPosition();
            Log.i("playerdev", " onPause 当前进度为:" + savedPosition);

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("playerdev", "onRestoreInstanceState");
        // Seeks only for a non-zero value, since 0 means nothing was saved or play was at the
        // start. Kept in the field, which onResume seeks to.
        savedPosition = savedInstanceState.getInt("com.torvizo.player.playing_progress", 0);
        if (savedPosition != 0 && videoView != null) {
            videoView.seekTo(savedPosition);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and then seeks to savedPosition, which is 0 on the first resume, so that seek
        // goes to the start.
        if (savedPosition >= 0 && videoView != null) {
            videoView.start();
            videoView.seekTo(savedPosition);
        }

        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("playerdev", "onSaveInstanceState");
        // The local variable shadows the field, which is left unchanged. Outside playback state
        // nothing is stored, so a restore reads 0.
        if (videoView != null && videoView.isInPlaybackState()) {
            int savedPosition = videoView.getCurrentPosition();
            outState.putInt("com.torvizo.player.playing_progress", savedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    protected void onStop() {
        // A second unregister throws IllegalArgumentException; the empty catch absorbs it.
        // Stopping playback and removing all messages ends both the progress tick and any pending
        // ERROR_TICK.
        super.onStop();
        try {
            if (screenReceiver != null)
                unregisterReceiver(screenReceiver);
        } catch (Exception ex) {
        }

        if (videoView != null)
            videoView.stopPlayback();
        if (progressHandler != null)
            progressHandler.removeCallbacksAndMessages(null);
    }

    public void pauseVideo() {        //页面停止
        if (videoView != null)
            videoView.pause();
    }

    public void resumeVideo() {
        if (videoView != null)
            videoView.resume();
    }
}
