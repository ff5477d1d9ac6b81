/*
 * Plays a URI through an Android MediaPlayer onto this SurfaceView, in the manner of the platform
 * VideoView. Setting a URI stores it and calls openVideo, which builds a player only once both the
 * URI and a surface holder exist, starts asynchronous preparation and hooks the inner listener
 * objects to the player. currentState follows the player while targetState keeps what the caller
 * asked for, so start, pause and seekTo before preparation record intent instead of touching the
 * player. Keys, touches and the attached MediaControllerView drive playback through the same start
 * and pause methods.
 */
package com.lanbezo.fitCommon;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.VideoView;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public class WukongVideoView extends SurfaceView implements MediaPlayerControl {
    String logTag = "VideoView";

    private Uri videoUri;
    private Map headers;

    /**
     * This class only creates and clears it: it is emptied on every release and after every
     * openVideo attempt.
     */
    private Vector playQueue;

    /**
     * Zero means no session yet; the first id obtained is kept and given to each later player, so
     * all players this view creates share one audio session.
     */
    private int audioSessionId;

    Context context;
    /**
     * State codes set in this class: -1 error, 0 idle, 1 preparing, 3 started, 4 paused;
     * targetState uses the same codes for the state the caller asked for.
     */
    int currentState = 0;
    int targetState = 0;

    /**
     * Video size stays 0 until known and sets the aspect ratio used by onMeasure.
     */
    int videoWidth, videoHeight, surfaceWidth, surfaceHeight;
    SurfaceHolder surfaceHolder = null;

    MediaPlayer mediaPlayer = null;
    MediaControllerView mediaController;
    int bufferPercentage;
    boolean isLoading;
    boolean buffering;
    boolean canPause, canSeekBack, canSeekForward;
    /**
     * Position in ms saved by seekTo while not yet in a playback state; 0 means no pending seek.
     */
    int seekWhenPrepared;
    boolean shouldAutoStart;
    boolean fullscreen;
    boolean keepScreenOn;
    /**
     * These hold the callbacks stored by the setOn...Listener methods; the player itself gets the
     * inner listener objects below.
     */
    MediaPlayer.OnCompletionListener completionCallback;
    MediaPlayer.OnErrorListener errorCallback;
    MediaPlayer.OnInfoListener infoCallback;
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    MediaPlayer.OnPreparedListener preparedCallback;
    MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    private MediaPlayer.OnInfoListener infoListener = new VideoInfoListener(this);

    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);

    /**
     * Added to the holder in initVideoView; surfaceHolder starts null, so openVideo does nothing
     * until it is set.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public WukongVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public WukongVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    public WukongVideoView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVideoView();
    }

    /**
     * Does nothing without a player. reset then release frees it, and passing false keeps
     * targetState so a start asked for earlier survives a reopen.
     */
    void releasePlayer(boolean clearTargetState) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.playQueue.clear();
            this.currentState = 0;
            if (clearTargetState)
                this.targetState = 0;
        }
    }

    /**
     * Shared by all three constructors: registers the surface callback and starts both states at
     * idle.
     */
    private void initVideoView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        getHolder().addCallback(this.surfaceCallback);
        // Older platforms need push buffers for MediaPlayer output, and
        // newer ones set it automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Focus lets onKeyDown receive remote and keyboard keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.playQueue = new Vector();
        this.currentState = 0;
        this.targetState = 0;
    }

    /**
     * Opening needs both a URI and a surface holder; without either it returns silently and can be
     * called again once both exist.
     */
    final void openVideo() {
        if ((this.videoUri == null) || (this.surfaceHolder == null))
            return;
        ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Passing false keeps targetState, so a start() made before or during opening is still
        // wanted after preparation.
        releasePlayer(false);
        try {
            this.mediaPlayer = new MediaPlayer();
            // reuse the session id once one has been obtained
            if (this.audioSessionId != 0)
                this.mediaPlayer.setAudioSessionId(audioSessionId);
            else
                this.audioSessionId = this.mediaPlayer.getAudioSessionId();
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnInfoListener(this.infoListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
            this.bufferPercentage = 0;
            this.mediaPlayer.setDataSource(this.context, this.videoUri, this.headers);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; state 1 marks preparing until the prepared listener
            // reports back, and isInPlaybackState stays false meanwhile.
            this.mediaPlayer.prepareAsync();
            this.currentState = 1;
            attachMediaController();
            return;
        } catch (IOException e) {
            Log.w(this.logTag, "Unable to open content: " + this.videoUri, e);
            this.currentState = -1;
            this.targetState = -1;
            // Failure sets both states to -1 and reports MEDIA_ERROR_UNKNOWN through the same
            // error listener used for playback errors; the player passed may be the new,
            // unprepared one.
            this.errorListener.onError(this.mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException e) {
            Log.w(this.logTag,
                    "Unable to open content: " + this.videoUri,
                    e);
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } finally {
            // Runs on success and on failure alike.
            this.playQueue.clear();
        }
    }

    /**
     * The controller controls this view and anchors to the parent when that is a View; it stays
     * disabled until a playback state is reached.
     */
    private void attachMediaController() {
        if ((this.mediaPlayer != null) && (this.mediaController != null)) {
            this.mediaController.setMediaPlayer(this);
            View anchor;
            if ((getParent() instanceof View))
                anchor = (View) getParent();
            else
                anchor = this;
            this.mediaController.setAnchorView(anchor);
            this.mediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Callers check first that mediaController is set.
     */
    private void toggleControllerVisibility() {
        if (this.mediaController.isShowing())
            this.mediaController.hide();
        else
            this.mediaController.show();
    }

    @Override
    public void start() {
        // Before preparation only targetState changes, so the start is remembered.
        if (isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
            // 2080 tells the info listener that playback started
            if (infoCallback != null)
                infoCallback.onInfo(mediaPlayer, 2080, 0);
        }
        this.targetState = 3;
    }

    @Override
    public void seekTo(int msec) {
        // Example: seekTo(30000) while preparing stores 30000 in seekWhenPrepared; once in a
        // playback state it seeks directly and clears the pending value.
        if (isInPlaybackState()) {
            Log.v("mandy", "videoView seekTo  isInPlaybackState : " + msec);
            this.mediaPlayer.seekTo(msec);
            this.seekWhenPrepared = 0;
        } else {
            Log.v("mandy", "videoView seekTo : " + msec);
            this.seekWhenPrepared = msec;
        }
    }

    public void setVideoUriWithHeaders(Uri uri, Map headers) {
        this.videoUri = uri;
        this.headers = headers;
        // Any pending seek is reset before opening, so a seek saved for the old URI does not carry
        // over to the new one.
        this.seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void pause() {
        // Only a playing player is paused, but targetState becomes 4 in every case.
        if (isInPlaybackState()
                && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
            // 2073 tells the info listener that playback paused
            if (infoCallback != null)
                infoCallback.onInfo(mediaPlayer, 2073, 0);
        }
        this.targetState = 4;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) return true;
        else return false;
    }

    /**
     * Unlike releasePlayer, this calls stop instead of reset, leaves playQueue alone and always
     * clears targetState.
     */
    public void stopPlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
        }
    }

    /**
     * True for a player in any state but error, idle or preparing, such as 3 or 4.
     */
    public boolean isInPlaybackState() {
        return (this.mediaPlayer != null) && (this.currentState != -1) && (this.currentState != 0) && (this.currentState != 1);
    }

    public boolean isPrepared() {
        return isInPlaybackState();
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    /**
     * Releases the player; the screen finishes right after (PlayerReceiver).
     */
    public void suspend() {
        // Passing false keeps targetState, so a later openVideo still knows whether play or pause
        // was requested.
        releasePlayer(false);
    }

    /**
     * Carries on playing after a pause.
     */
    public void resume() {
        // Calls start, so before preparation it only records the wish to play.
        start();
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public void showController() {
        if (this.mediaController != null)
            this.mediaController.show();
    }

    /**
     * With no session yet, a throwaway player is created just to read an id and is then released;
     * openVideo later gives that id to its player.
     */
    public int getAudioSessionId() {
        if (this.audioSessionId == 0) {
            MediaPlayer player = new MediaPlayer();
            this.audioSessionId = player.getAudioSessionId();
            player.release();
        }
        return this.audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        // 0 without a player; openVideo resets it to 0 for each new player.
        if (this.mediaPlayer != null)
            return this.bufferPercentage;
        else
            return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState())
            return this.mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration outside a playback state.
        if (isInPlaybackState())
            return this.mediaPlayer.getDuration();
        else
            return -1;
    }

    public void hideController() {
        if (this.mediaController != null)
            this.mediaController.hide();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // Accessibility services see this view as a platform VideoView.
        event.setClassName(VideoView.class.getName());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        info.setClassName(VideoView.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes are KeyEvent constants. 79 HEADSETHOOK, 85 MEDIA_PLAY_PAUSE, 23 DPAD_CENTER
        // and 66 ENTER toggle playback. 126 MEDIA_PLAY only starts. 86 MEDIA_STOP and 127
        // MEDIA_PAUSE only pause.
        // back, volume, mute, menu and call keys keep their default handling
        boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_VOLUME_MUTE)
                && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL);
        // Media keys act only in a playback state with a controller attached; otherwise every key
        // goes straight to super.
        if ((isInPlaybackState())
                && isKeyCodeSupported
                && (this.mediaController != null)) {
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                    || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Toggle keys either pause and show the controller or start and hide it, and the
                // key is consumed.
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                    this.mediaController.show();
                    return true;
                } else {
                    start();
                    this.mediaController.hide();
                    return true;
                }

            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if ((!this.mediaPlayer.isPlaying())) {
                    start();
                    this.mediaController.hide();
                }
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
                    || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                    this.mediaController.show();
                }
                return true;
            }
            // DPAD_UP and DPAD_DOWN change the music-stream volume, with the system
            // UI, only while playing, and the key still goes on to super.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (this.mediaPlayer.isPlaying()) {

                    AudioManager audioMager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        audioMager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    else
                        audioMager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            } else {
                // Any other supported key, such as DPAD_LEFT, toggles the controller and still
                // reaches super.
                toggleControllerVisibility();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Until the video size is known, default sizes are used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize keeps the video size when the spec is UNSPECIFIED and uses the spec size
        // otherwise.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // Both sides fixed: the side that would overflow is shrunk to keep the aspect ratio.
            // Example: video 1920x1080 in 1280x1024 gives 1920*1024 > 1080*1280, so height =
            // 1080*1280/1920 = 720 and width stays 1280.
            if ((widthSpecMode == View.MeasureSpec.EXACTLY) && (heightSpecMode == View.MeasureSpec.EXACTLY)) {
                if (this.videoWidth * heightSpecSize < this.videoHeight * widthSpecSize) {
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                    height = heightSpecSize;
                } else if (this.videoWidth * heightSpecSize > this.videoHeight * widthSpecSize) {
                    height = this.videoHeight * widthSpecSize / this.videoWidth;
                    width = widthSpecSize;
                } else {
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                // Width fixed: height follows the aspect ratio, and an AT_MOST cap on height is
                // applied without recomputing width.
                height = this.videoHeight * widthSpecSize / this.videoWidth;
                if ((heightSpecMode == View.MeasureSpec.AT_MOST) && (height > heightSpecSize))
                    height = heightSpecSize;
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = this.videoWidth * heightSpecSize / this.videoHeight;
                if ((widthSpecMode == View.MeasureSpec.AT_MOST) && (width > widthSpecSize))
                    width = widthSpecSize;
            } else {
                // Neither side fixed: start from the natural size and scale down for each AT_MOST
                // limit, height first. Example: 1920x1080 under AT_MOST 1280x1024 becomes
                // 1820x1024, then 1280x720.
                width = this.videoWidth;
                height = this.videoHeight;
                if ((heightSpecMode == View.MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
                    height = heightSpecSize;
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                }
                if ((widthSpecMode == View.MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
                    width = widthSpecSize;
                    height = this.videoHeight * widthSpecSize / this.videoWidth;
                }

            }

        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((isInPlaybackState())
                && (this.mediaController != null))
            toggleControllerVisibility();
        // Returning false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if ((isInPlaybackState())
                && (this.mediaController != null))
            toggleControllerVisibility();
        return false;
    }

    public void setMediaController(MediaControllerView controller) {
        // The old controller is hidden before the new one is attached.
        if (this.mediaController != null)
            this.mediaController.hide();
        this.mediaController = controller;
        attachMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // These setters only store the callback; none of them touches the current player.
        this.completionCallback = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorCallback = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoCallback = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedCallback = listener;
    }

    public void setVideoPath(String path) {
        // Parses the string into a URI and opens it with no headers.
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }
}
