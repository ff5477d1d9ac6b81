/*
 * Plays one video URI on a SurfaceView through a MediaPlayer that is rebuilt on each open, and
 * routes remote keys, touch and trackball input to play, pause, volume and an optional
 * PlaybackController. setVideoUriWithHeaders stores the source and calls openVideo. openVideo
 * needs both a URI and a surface holder; it then builds the player, registers the internal
 * listener objects and starts asynchronous preparation. mCurrentState tracks what the player is
 * doing, while targetState records what callers asked for. isInPlaybackState gates start, seek,
 * duration and position queries, and a seek asked for before then is kept in seekWhenPrepared.
 */
package com.lanbezo.fitCommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NewWukongVideoView extends SurfaceView implements PlaybackControl {

	private String logTag = "DpadVideoView";
	
	private Uri videoUri;
	private Map headers;
	/**
	 * Cached length in milliseconds; -1 means unknown, which makes getDuration ask the player
	 * again.
	 */
	private int duration;

	// internal states
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 3;

	/**
	 * What the player is doing now, as opposed to targetState, which holds what callers asked for
	 * even while the player is not ready.
	 */
	int mCurrentState = STATE_IDLE;
	int targetState = STATE_IDLE;

	// currently set SurfaceHolder
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	private Context context;
	int videoWidth;
	int videoHeight;
	
	int mSarNum;
	int mSarDen;
	
	PlaybackController mediaController;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	int bufferPercentage;
	/**
	 * Position in ms asked for while not in playback state; getCurrentPosition reports it until a
	 * real seek clears it to 0.
	 */
	int seekWhenPrepared;
	boolean mCanPauseFlag;
	boolean mPauseAllowed;
	boolean mCanSeekForward;
	boolean mCanSeekBackward;
	
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);
	
	
	/**
	 * The internal listeners below are registered on every new player in openVideo; listeners
	 * supplied through the public setters are kept separately in the fields above.
	 */
	MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(this);

	private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
	private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);
	private MediaPlayer.OnInfoListener internalInfoListener = new InfoListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(this);
	private MediaPlayer.OnSeekCompleteListener internalSeekListener = new SeekCompleteListener(this);
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceStateCallback(this);

	public NewWukongVideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	public NewWukongVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	public NewWukongVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}
	
	/**
	 * Resets and releases the player and returns to idle. With clearTargetState false, the
	 * requested state is kept; openVideo passes false so a start() asked for earlier is still
	 * recorded.
	 */
	private void releasePlayer(boolean clearTargetState) {
		if (mediaPlayer != null) {
			Log.v("videoview", "release  ");
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}
	
	/**
	 * Called from the constructors; focus is requested so that D-pad and media keys reach
	 * onKeyDown.
	 */
	private void initVideoView() {

		videoWidth = 0;
		videoHeight = 0;

		getHolder().addCallback(surfaceCallback);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		
		mPauseAllowed = false;
		mCurrentState = STATE_IDLE;
		targetState = STATE_IDLE;
		
	}
	
	final void openVideo() {
		if (videoUri == null || surfaceHolder == null) {
			return;
		}
		// ask the system music service to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Any previous player is dropped first, keeping targetState.
		releasePlayer(false);

		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			// The new player's length is not known yet; -1 makes getDuration query it once
			// playback is possible.
			duration = -1;

			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnInfoListener(internalInfoListener);
			mediaPlayer.setOnSeekCompleteListener(internalSeekListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			bufferPercentage = 0;
			
			// The caller's headers go along with keep-alive; the caller's map stays as it was.
			headers = headers == null ? new HashMap() : new HashMap(headers);
			headers.put("Connection", "keep-alive");
			mediaPlayer.setDataSource(context, videoUri, headers);

			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once and the player prepares in the background, so the state is only
			// PREPARING here and isInPlaybackState stays false.
			mediaPlayer.prepareAsync();

			mCurrentState = STATE_PREPARING;
			
			// A controller that was set before this open is hooked up to the view now.
			attachMediaController();

		} catch (IOException iostate) {
			Log.w(logTag, "Unable to open content: " + videoUri, iostate);
			mCurrentState = STATE_ERROR;
			targetState = STATE_ERROR;
			// Open failures go through the same internal error listener as player errors, with
			// extra 1 for I/O, 2 for a bad argument and 3 for anything else. mediaPlayer may be
			// null here if construction itself failed.
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
			
		} catch (IllegalArgumentException arg_state) {
			Log.w(logTag, "Unable to open content: " + videoUri, arg_state);
			mCurrentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 2);
		} catch (Exception exception_state) {
			
			mCurrentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 3);
		}

	}
	
	
	private void attachMediaController() {
		if ((mediaPlayer != null) && (mediaController != null)) {
			mediaController.setMediaPlayer(this);
			// The controller is anchored to the parent view when there is one, and to this view
			// otherwise.
			View anchor_state = getParent() instanceof View ? (View) getParent() : this;
			
			mediaController.setAnchorView(anchor_state);
			// While preparing this is false, so the controls stay disabled until playback is
			// possible.
			mediaController.setEnabled(isInPlaybackState());
		}
	}
	/**
	 * Requires mediaController to be non-null; each caller here checks that first.
	 */
	private void toggleMediaControl() {
		if (mediaController.isShowing()){
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	/**
	 * When the player is ready, it starts and the caller's info listener is notified. In either
	 * case targetState becomes PLAYING, so the request is remembered while preparing.
	 */
	@Override
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (infoListener != null) {
				infoListener.onInfo(mediaPlayer, 2080, 0);
			}
		}
		targetState = STATE_PLAYING;
	}

	/**
	 * Does not touch the player directly. A HideControllerTask for this view is posted on a
	 * Handler for the calling thread's looper and runs after 200 ms.
	 */
	@Override
	public void pause() {
		Handler handler = new Handler();
		handler.postDelayed(new HideControllerTask(this),200);
	}

	/**
	 * Caches the player's duration once a positive value has been read. Outside playback it resets
	 * the cache and returns -1.
	 */
	@Override
	public int getDuration() {
		int duration_state;
		
		if (isInPlaybackState()) {
			if (duration > 0) {
				duration_state = duration;
			} else {
				duration = mediaPlayer.getDuration();
				duration_state = duration;
			}
		} else {
				duration = -1;
				duration_state = duration;
		}
		return duration_state;
	}

	/**
	 * Before playback is possible, this reports the pending seek target, so a UI sees the position
	 * it asked for.
	 */
	@Override
	public int getCurrentPosition() {
		int currentPosition_state;
		if (isInPlaybackState()) {
			currentPosition_state = mediaPlayer.getCurrentPosition();;
		} else {
			currentPosition_state = seekWhenPrepared;
		}
		return currentPosition_state;
	}

	/**
	 * Example: seekTo(30000) while preparing stores 30000. The same call while playing seeks at
	 * once and clears the stored value.
	 */
	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return (isInPlaybackState() && mediaPlayer.isPlaying());
	}

	@Override
	public int getBufferPercentage() {
		return (mediaPlayer != null) ? bufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return mPauseAllowed;
	}
	
	public int getMCurrentState() {
		return mCurrentState;
	}

	/**
	 * Unlike releasePlayer, this stops rather than resets before release and always clears
	 * targetState. It does nothing when no player exists.
	 */
	public void stopPlayback() {

		Log.v("videoview", "mMediaplay : " + mediaPlayer);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			Log.v("videoview", "release");
			mediaPlayer = null;
			mCurrentState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}
	
	public void showController(){
		if (mediaController != null){
			mediaController.showControls();
		}
	}
	
	public void hideController(){
		if (mediaController != null){
			mediaController.hide();
		}
	}

	/**
	 * Needs a live player whose state is not ERROR, IDLE or PREPARING. Of the constants here, only
	 * PLAYING passes.
	 */
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		event.setClassName(NewWukongVideoView.class.getName());
	}

	@SuppressLint("NewApi")
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(NewWukongVideoView.class.getName());
	}

	/**
	 * Back, mute, menu, call and end-call keys go straight to the superclass, as does every key
	 * outside playback or when there is no controller. Play/pause-type keys are consumed. D-pad
	 * up/down and all other keys still reach the superclass after being handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
							keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
							keyCode != KeyEvent.KEYCODE_MENU &&
							keyCode != KeyEvent.KEYCODE_CALL &&
							keyCode != KeyEvent.KEYCODE_ENDCALL;
		if (isInPlaybackState() && isKeyCodeSupported && (mediaController != null)) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || 
					keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || 
					keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				// Pausing shows the controls and resuming hides them.
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
				
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!mediaPlayer.isPlaying()) {
					start();
					mediaController.hide();
				}
				return true;
				
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				}
				return true;
				
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // D-pad up/down adjusts the volume while playing
				if (mediaPlayer.isPlaying()) {
					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					} else {
						am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}
				}
			} else {
				// Any other supported key shows or hides the controller.
				toggleMediaControl();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the video's aspect ratio inside the space offered. Example: a 1920x1080 video offered
	 * 1000x1000 has 1920*1000 > 1080*1000, so height becomes 1080*1000/1920 = 562 and width stays
	 * 1000.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if ((videoWidth > 0) && (videoHeight > 0)) {
			
			if (videoWidth * height > videoHeight * width) {
				height = videoHeight * width / videoWidth;
			} else if (videoWidth * height < videoHeight * width) {
				width = videoWidth * height / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Returns false, so the touch is not consumed after toggling the controller.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if ((isInPlaybackState()) && (mediaController != null)) {
			toggleMediaControl();
		}
		return false;
	}

	public boolean onTrackballEvent(MotionEvent ev) {
		if (isInPlaybackState() && (mediaController != null)){
			toggleMediaControl();
		}
		return false;
	}

	/**
	 * The old controller is hidden before it is replaced. The new one is attached now only if a
	 * player exists; otherwise openVideo attaches it.
	 */
	public void setMediaController(PlaybackController controller) {
		if ((mediaController != null)) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoUriWithHeaders(uri, null);
	}

	/**
	 * Clears any pending seek and opens at once. requestLayout lets onMeasure run again for the
	 * new source.
	 */
	public void setVideoUriWithHeaders(Uri uri, Map headers) {
		videoUri = uri;
		this.headers = headers;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}
	
}
