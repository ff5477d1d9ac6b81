/*
 * Plays one ad video full screen on a base player and reacts to its playback callbacks. onCreate
 * reads the "adVid" and "ad_url" extras, prepares the player and starts playback. The base class
 * then reports start, buffering, progress, loading, error and completion. One overlay, adLayout
 * holding the animated adImage, is shown while buffering or whenever a progress tick finds the
 * video not playing, and hidden otherwise. onStart installs the animation and onStop stops it. The
 * resumed flag is set in onResume and cleared in onPause, and it limits the error dialog to the
 * foreground.
 */
package com.draribex.tvfit.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.draribex.tvfit.R;
import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.dialog.ErrorDialog;
import com.draribex.tvfit.dialog.PauseCallback;
import com.draribex.tvfit.dialog.PauseDialogFragment;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.util.Constants;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.util.UiUtils;
import com.lanbezo.fitCommon.BasePlayerActivity;

public class AdPlayerActivity extends BasePlayerActivity {

	private ImageView adImage;
	private View adLayout;

	private String adVid;

	private boolean resumed;

	private AlbumItem adInfo;

	/**
	 * One listener is created per activity and is reused by every pause dialog that onLoadingStart
	 * shows.
	 */
	private PauseCallback pauseListener = new AdPauseDialogListener(this);

	/**
	 * Starts at 0, so the 5-second check in onBackPressed passes on the first press whatever the
	 * clock reads.
	 */
	private long lastBackTime;
	/**
	 * The first back press clears this and nothing sets it again, so every later press exits
	 * whatever its timing.
	 */
	private boolean backPressArmed = true;

	@Override
	public void setupRoot(ViewGroup parent) {
		// The view is inflated without a parent, so the MATCH_PARENT params given to addView
		// decide its size.
		View content = View.inflate(this, R.layout.layout_ad_player, null);
		adLayout = content.findViewById(R.id.ad_layout);
		adImage = content.findViewById(R.id.ad_image);
		final ImageView logoView = content.findViewById(R.id.player_logo);
		// The logo comes from a remote URL, and the local drawable is passed in the display
		// options.
		ImageLoader.getInstance().displayImage(Constants.PLAYER_LOGO_URL, logoView, ImageUtils.createDisplayOptions(R.drawable.scene_video_logo));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.addView(content, params);
	}
	@Override
	public void onBackPressed() {
		// Example: the first press shows the hint and disarms the check, and a second press one
		// second or one minute later reaches super and closes the screen.
		if(backPressArmed && (System.currentTimeMillis() - lastBackTime )> 5 * 1000){
			lastBackTime = System.currentTimeMillis();
			Toast.makeText(AdPlayerActivity.this, R.string.quit_full_screen, Toast.LENGTH_SHORT).show();
			backPressArmed = false;
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.adVid = intent.getStringExtra("adVid");
		String videoPath = intent.getStringExtra("ad_url");
		// The player is set up before the URL is handed to it.
		setupPlayer();
		playUrl(videoPath);
	}

	private void setAdVisible(boolean show) {
		if (show) {
			adLayout.setVisibility(View.VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) adImage
					.getBackground();
			// The null check skips the start when the image has no background drawable.
			if (anim != null) {
				anim.start();
			}
		} else {
			adImage.clearAnimation();
			adLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPlayStart() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "play_ad");
	}

	@Override
	public void onPlaybackError() {
		// 仅在页面可见时弹出错误提示
		if (resumed) {
			// The overlay is hidden first, so the error dialog does not sit over a running
			// animation.
			setAdVisible(false);
			ErrorDialog dialog = new ErrorDialog(this, R.style.TipDialog);
			dialog.setListener(new AdErrorDialogListener(this));
			dialog.show();
		}
	}

	@Override
	public void onLoadingStart() {
		setAdVisible(false);
		// Each loading start shows a new pause dialog tagged "pause", carrying adVid and the
		// "ad_pause" label.
		PauseDialogFragment dialog = PauseDialogFragment.newInstance(adVid, "ad_pause");
		dialog.setListener(pauseListener);
		dialog.show(getFragmentManager(), "pause");
	}

	@Override
	public void onLoadingEnd() {

	}

	@Override
	public void onPlaybackComplete() {
		// Completion closes the screen, so no end state is ever shown.
		finish();
	}

	@Override
	public void onRewindStart() {

	}

	@Override
	public void onRewindEnd() {

	}

	@Override
	public void onFfwdStart() {

	}

	@Override
	public void onFfwdEnd() {

	}

	public void onPlayRelease() {

	}

	@Override
	public void onBufferStart() {
		setAdVisible(true);
	}

	@Override
	public void onBufferEnd() {
		setAdVisible(false);
	}

	@Override
	public void onProgressTick() {
		// videoView comes from the base class and is checked for null. Each tick sets the overlay
		// from the real playing state, which overrides the last buffer callback.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				setAdVisible(false);
			} else {
				setAdVisible(true);
			}
		}
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		MiStatUtils.recordPageEnd(this);
		resumed = false;
		com.umeng.analytics.MobclickAgent.onPause(this);
		BusProvider.getBus().unregister(this);
		// The overlay is hidden on pause so its animation is not left running in the background.
		setAdVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatUtils.recordPageStart(this, "播放页");
		resumed = true;
		com.umeng.analytics.MobclickAgent.onResume(this);
		BusProvider.getBus().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation is only installed when UiUtils reports that animations are enabled.
		// Without it, setAdVisible(true) still shows the layout but has nothing to start.
		if (UiUtils.isAnimationEnabled(this)) {
			AnimationDrawable bg = ImageUtils.createAnimation(this);
			if (adImage != null)
				adImage.setBackgroundDrawable(bg);
		}
		setAdVisible(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adInfo != null) {
			adInfo = null;
		}
		// The stop uses the same animations-enabled condition under which onStart installed the
		// drawable.
		if (adImage != null && UiUtils.isAnimationEnabled(this)) {
			UiUtils.stopAnimation(adImage);
		}
	}

}
