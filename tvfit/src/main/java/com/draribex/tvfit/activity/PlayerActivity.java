/*
 * Plays one workout video, streamed or from a downloaded file, on top of the player base class,
 * and adds its own views, analytics and download handling. onCreate reads the intent, builds the
 * play and download request URIs, decides between local and online playback and creates the
 * message handler. The on* playback hooks start or stop the shared progressUpdater and toggle the
 * loading view. onProgressTick draws time and progress, opens the completion prompt near the end,
 * and offers a download after a long stall online. While resumed the activity listens on
 * DownloadStore, so download events can switch playback to the finished file; the same resumed
 * flag decides whether dialogs may open.
 */
package com.draribex.tvfit.activity;

import com.squareup.otto.Subscribe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanbezo.fitCommon.BasePlayerActivity;
import com.draribex.tvfit.R;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.bus.DownloadStore;
import com.draribex.tvfit.dialog.DownloadPromptDialog;
import com.draribex.tvfit.dialog.DownloadCallback;
import com.draribex.tvfit.dialog.DownloadedOverlay;
import com.draribex.tvfit.dialog.DownloadingOverlay;
import com.draribex.tvfit.dialog.ErrorDialog;
import com.draribex.tvfit.dialog.PauseOverlay;
import com.draribex.tvfit.dialog.PunchCardDialog;
import com.draribex.tvfit.dialog.QuitVideoDialog;
import com.draribex.tvfit.download.AppConfig;
import com.draribex.tvfit.download.AppUtils;
import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.download.TimeConverter;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.view.WukongProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends BasePlayerActivity {

	/**
	 * Value of the "pos" extra; it goes into every analytics event, the error and play reports,
	 * and the download event.
	 */
	private String position;
	/**
	 * True only when no play was stored yet for today; together with no "punched" flag it turns
	 * completion into the punch-card offer.
	 */
	private boolean firstPlayToday = false;
	private FrameLayout normalLayout;   // 消耗热量
	private FrameLayout emptyLayout;    // 空热量
	private WukongProgressBar progressBar;
	private WukongProgressBar progressBarFull;
	private TextView timeText;
	private TextView timeTextFull;
	TextView titleText;
	private View loadingView;
	private ImageView animImage;
	private boolean loading;
	/**
	 * Set in onResume and cleared in onPause; the pause overlay, error dialog, quit dialog and
	 * punch-card offer open only while it is true.
	 */
	private boolean resumed;
	/**
	 * Keeps the completion prompt to a single showing per activity.
	 */
	private boolean promptShown = false;
	private SharedPreferences prefs;
	private RelativeLayout promptLayout;
	private TextView promptText;
	private ImageView posterImage;
	/**
	 * Counts ticks spent loading and is never reset, so the download offer can trigger only when
	 * it reaches exactly 20.
	 */
	private int loadingTicks = 0;
	/**
	 * True once playback uses a downloaded file, either from the start (videoStatus 0) or after a
	 * status-0 download event.
	 */
	private boolean playingLocal = false;
	/**
	 * The videoStatus extra, default 2: 0 plays the downloaded file, only 2 can lead to the
	 * download offer, and progress events for this video set it to 1.
	 */
	private int videoStatus;

	private boolean downloadPromptShown = false;
  private DownloadManager downloadHelper;

  private String videoId;
	DownloadedOverlay downloadDoneDialog;
	private DisplayImageOptions imageOptions;
	/**
	 * PlayerMessageHandler created at the end of onCreate; onStop empties its queue.
	 */
	Handler handler;

	private String videoTitle;

	DownloadPromptDialog downloadPromptDialog;
	private PauseOverlay pauseOverlay;

	private DownloadStatusEvent downloadInfo;
	DownloadingOverlay downloadingDialog;



	/**
	 * Parsed from the calorie extra in onCreate; 0 when missing or unparsable, which changes the
	 * layout setupRoot picks.
	 */
	float calorie;
	private DownloadCallback downloadPromptListener = new DownloadStartListener(this);
	private String localPath;

	/**
	 * Slides the prompt in from 600 px to the left over 1 s and keeps it there with fillAfter.
	 * Minutes are truncated: position 1,530,000 ms gives 1530 s and 25 min.
	 */
	private void showPrompt(int position) {
		promptLayout.setVisibility(View.VISIBLE);
		int duration = position / 1000;
		int min = duration / 60;
		String value = TextUtils.isEmpty(formatCalorie())?"0.00":formatCalorie();

		promptText.setText(Html.fromHtml(getResources().getString(R.string.play_complete_text1) + videoTitle + getResources().getString(R.string.play_complete_text2) + min + getResources().getString(R.string.play_complete_text3)+value+getResources().getString(R.string.play_complete_text4)));
		TranslateAnimation translateAnimation = new TranslateAnimation(-600, 0, 0, 0);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);
		promptLayout.startAnimation(translateAnimation);
	}


	/**
	 * The frame animation can only start once onStart has set animImage's background; the null
	 * check covers a view with no background yet.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			this.loading = true;
			loadingView.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) animImage.getBackground();
			if (ad != null) {
				ad.start();
			}
		} else {
			this.loading = false;
			animImage.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the player layout into the root given by the base class and keeps references to its
	 * views for the later hooks.
	 */
	@Override
	public void setupRoot(ViewGroup root) {
		View rootContent = View.inflate(this, R.layout.player, null);
		loadingView = rootContent.findViewById(R.id.loading);
		animImage = rootContent.findViewById(R.id.imageview_loading);
		promptLayout = rootContent.findViewById(R.id.prompt);
		promptText = rootContent.findViewById(R.id.prompt_text);
		posterImage = rootContent.findViewById(R.id.poster);
		// The poster comes from AppConfig.qrCode when set, else from the poster_url string
		// resource.
		final String posterUrl = AppConfig.qrCode == null ? getString(R.string.poster_url) : AppConfig.qrCode;
		ImageLoader.getInstance().displayImage(posterUrl, posterImage, imageOptions);
		LinearLayout progressLayout = rootContent.findViewById(R.id.progress_layout);
		//消耗和空的
		normalLayout = rootContent.findViewById(R.id.burn_calories_layout);
		emptyLayout = rootContent.findViewById(R.id.burn_calories_empty);

		progressBar = rootContent.findViewById(R.id.progress);
		progressBarFull = rootContent.findViewById(R.id.progress_full);
		titleText = rootContent.findViewById(R.id.title);
		timeText = rootContent.findViewById(R.id.time);
		timeTextFull = rootContent.findViewById(R.id.time_full);
		TextView tvTipBurn = rootContent.findViewById(R.id.tv_tip_burn);
		ImageView back = rootContent.findViewById(R.id.back);

		if (MiStatUtils.isMainChannel(this)) {
			back.setVisibility(View.VISIBLE);
		}

		// With no calorie value, the progress area is hidden outside the main channel. The main
		// channel instead shows the empty-calorie layout with its own tip.
		if(calorie == 0f && !MiStatUtils.isMainChannel(this)) {
			progressLayout.setVisibility(View.GONE);
		}else if(calorie == 0f && MiStatUtils.isMainChannel(this)){
			tvTipBurn.setText(getResources().getString(R.string.tip_burn_empty));
			normalLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			tvTipBurn.setText(getResources().getString(R.string.tip_burn));
			normalLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

		root.addView(rootContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}



	@Override
	public void onPlayStart() {
		handler.post(progressUpdater);
	}

	/**
	 * Progress ticks stop while the player loads; when resumed a pause overlay opens with
	 * PlayerBackListener on its buttons, and onLoadingEnd dismisses it.
	 */
	@Override
	public void onLoadingStart() {
		stopProgressUpdates();
		if (resumed) {
			pauseOverlay = new PauseOverlay(this);
			pauseOverlay.setListener(new PlayerBackListener(this));
			pauseOverlay.show();
		}
	}

	@Override
	public void onLoadingEnd() {
		startProgressUpdates();
		// Playback goes on (continue on the quit dialog or the overlay): the pause overlay goes.
		if (pauseOverlay != null) {
			pauseOverlay.dismiss();
		}
	}

	@Override
	public void onPlaybackComplete() {
		MobclickAgent.onEvent(this, "video_play_completion", videoTitle);
		// The punch-card offer needs the activity in front, the first play of today and no
		// "punched" flag in the config prefs; otherwise the player just closes.
		if (resumed && firstPlayToday && !prefs.getBoolean("punched", false)) {
			// Negative play time is clamped to 0, then turned into whole minutes: 185,000 ms / 60
			// / 1000 gives 3.
			long time = getPlayTime() > 0 ? getPlayTime() : 0;
			PunchCardDialog dialog = new PunchCardDialog(this, R.style.WukongDialogBase,time / 60 / 1000);
			dialog.setListener(new PlayerPunchListener(this));
			dialog.show();
		}else {
			finish();
		}
	}

	@Override
	public void onRewindStart() {
		stopProgressUpdates();
	}

	@Override
	public void onRewindEnd() {
		startProgressUpdates();
	}

	@Override
	public void onFfwdStart() {
		stopProgressUpdates();
	}

	@Override
	public void onFfwdEnd() {
		startProgressUpdates();
	}

	@Override
	public void onPlaybackError() {
    // Analytics and the server error report are sent even when the activity is paused; only the
    // dialog depends on resumed.
    MobclickAgent.onEvent(this, "onVideoPlayError", videoId + "|" + position + "|" + videoTitle);
		if (resumed) {
			setLoading(false);
			ErrorDialog dialog = new ErrorDialog(PlayerActivity.this, R.style.WukongDialogBase);
			dialog.setListener(new PlayErrorListener(this));
			dialog.show();
		}

		MobclickAgent.onEvent(this,"video_play_error1", videoTitle + "|" + videoId);
		ApiClient.getInstance().reportError(this, videoId, position);
	}

	@Override
	public void onBufferStart() {
		// Buffering pauses the ticks and shows the loading view; onBufferEnd undoes both.
		stopProgressUpdates();
		setLoading(true);
	}

	@Override
	public void onBufferEnd() {
		startProgressUpdates();
		setLoading(false);
	}

	/**
	 * A single shared Runnable, so removeCallbacks in stopProgressUpdates finds and cancels every
	 * pending tick.
	 */
	Runnable progressUpdater = new ProgressTicker(this);

	private void startProgressUpdates() {
		// Guarded for hooks that arrive while handler is still null, before onCreate has finished.
		if (handler != null)
			handler.post(progressUpdater);
	}

	private void stopProgressUpdates() {
		if (handler != null)
			handler.removeCallbacks(progressUpdater);
	}

	/**
	 * super is not called, so Back never closes the player directly: it opens the quit dialog
	 * while resumed and is ignored otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (resumed) {
			QuitVideoDialog dialog = new QuitVideoDialog(this);
			dialog.setListener(new PlayerControlListener(this));
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Order matters here: intent values and calorie are read before readExtras and
		// setupPlayer, while the handler and download helper exist only from the end of this
		// method.
		super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String streamApi = intent.getStringExtra("com.torvizo.player.stream_api");
    videoId = intent.getStringExtra("com.torvizo.player.videoid");
    videoTitle = intent.getStringExtra("com.torvizo.player.stream_title");
		String calorieStr = intent.getStringExtra("com.wukongtc.player.calorie");
		position = intent.getStringExtra("pos");

		// Query parameters carry video id, request type, channel and app version; the download URI
		// built below differs only in its type value.
		String uri = streamApi + "?vid=" + videoId + "&type=bofang&qudao=" + AppUtils.getChannel(this) + "&ver=" + AppUtils.getVersionName(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("com.torvizo.player.stream_api", uri);
		map.put("com.torvizo.player.stream_title", videoTitle);
		try{
			// A null extra or a non-numeric string throws, and calorie falls back to 0.
			calorie = Float.parseFloat(calorieStr);
		}catch (Exception e){
			calorie = 0f;
		}

		/**
		 * 判断播放的为视频还是本地，是否存在
		 */
		videoStatus = intent.getIntExtra("videoStatus", 2);
		if (videoStatus == 0){
			// With videoStatus 0 the downloaded file is looked up by the absolute hash of the
			// video id and handed to readExtras together with the stream entries.
			localPath = DownloadManager.getInstance().getDownloadedPath(Math.abs(videoId.hashCode()), this);
			map.put("com.torvizo.player.localPath",localPath);
			readExtras(map);
			playingLocal = true;
		}else {
			readExtras(map);
		}

		String downloadUri = streamApi + "?vid=" + videoId + "&type=xiazai&qudao=" + AppUtils.getChannel(this) + "&ver=" + AppUtils.getVersionName(this);

		downloadInfo = new DownloadStatusEvent(videoTitle,videoStatus,downloadUri,videoId,position);
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		final long todayFirstPlayVideoTime = prefs.getLong("todayFirstPlayVideoTime", 0);
		// A stored time of 0 is not today, so the very first launch counts as first play; storing
		// the current time makes later plays today see false.
		if (DateUtils.isToday(todayFirstPlayVideoTime)) {
			firstPlayToday = false;
		} else {
			firstPlayToday = true;
			prefs.edit().putLong("todayFirstPlayVideoTime", System.currentTimeMillis()).apply();
		}

		setupPlayer();

		startEntryAnimation();
    MobclickAgent.onEvent(this, "video_play", videoTitle);
		downloadHelper = DownloadManager.getInstance();
		// Empty or failing URIs show download_view_normal_bg; images are cached on disk only.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.download_view_normal_bg)
				.showImageOnFail(R.drawable.download_view_normal_bg).cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		handler = new PlayerMessageHandler(this);
		MobclickAgent.onEvent(this, "onCreate", videoId + "|" + position + "|" + videoTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the main channel the power key closes the player instead of reaching the base class.
		if (MiStatUtils.isMainChannel(this) && keyCode == KeyEvent.KEYCODE_POWER) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatUtils.recordPageEnd(PlayerActivity.this);
    MobclickAgent.onEvent(this, "onPause", videoId + "|" + position + "|" + videoTitle);
		// Clearing resumed, unregistering from the bus and unbinding the download service undo
		// what onResume set up.
		resumed = false;
    MobclickAgent.onPause(this);
		DownloadStore.getInstance().unregister(this);
		downloadHelper.unbindService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
    MobclickAgent.onEvent(this, "onResume", videoId + "|" + position + "|" + videoTitle);
		MiStatUtils.recordPageStart(PlayerActivity.this, "播放页");
		resumed = true;
		MobclickAgent.onResume(this);
		// Registering here limits onVideoDownloadStatusChange to the time the player is in front.
		DownloadStore.getInstance().register(this);
		downloadHelper.bindService(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A fresh frame animation on every start, since onStop recycles the background; loading
		// then shows until playback reports ready.
		AnimationDrawable animationDrawable = ImageUtils.createAnimation(this);
		animImage.setBackgroundDrawable(animationDrawable);
		setLoading(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
    MobclickAgent.onEvent(this, "onStop", videoId + "|" + position + "|" + videoTitle);
		// Play time is reported in seconds on every stop.
		ApiClient.getInstance().reportPlay(this, videoId, getPlayTime() / 1000, position);
		if(downloadInfo != null){
				downloadInfo = null;
		}

		if (animImage != null)
			ImageUtils.recycleAnimationBackground(animImage);
		// A null token removes every pending callback and message, including progress ticks and
		// the delayed messages 295 and 296.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 当视频下载状态发生变化
	 */
	@Subscribe
	public void onVideoDownloadStatusChange(DownloadStatusEvent event){
		// Events for other videos are ignored by id. Status 0 swaps to the local file, 1 tracks
		// progress, 3 closes the progress overlay, and any other status is ignored.
		if (event != null){
			int status = event.status;
			String vid = event.videoId;

			switch (status){
				case 0:
					if (!TextUtils.isEmpty(vid) && vid.equals(this.videoId)){

						if (downloadingDialog != null){
							downloadingDialog.dismiss();
						}

						downloadDoneDialog = new DownloadedOverlay(this);
						downloadDoneDialog.show();
						// Message 296 reaches the handler two seconds after the done overlay
						// opens.
						handler.sendEmptyMessageDelayed(296,2000);
            // Same lookup as in onCreate; playback then moves from the stream to this file.
            localPath = DownloadManager.getInstance().getDownloadedPath(Math.abs(videoId.hashCode()), this);
            //播放的本地
            playLocalOrUrl(localPath);
						playingLocal = true;
						setLoading(false);

					}
					break;
				case 1:
					if (!TextUtils.isEmpty(vid) && vid.equals(this.videoId)) {
						// Setting 1 also keeps the download offer from opening later, since it
						// requires 2.
						videoStatus = 1;
						if (downloadingDialog != null){
							downloadingDialog.setProgress(event.progress);
						}else {
							// The first progress event only opens the overlay; progress is set
							// from the next event on.
							downloadingDialog = new DownloadingOverlay(this);
							downloadingDialog.show();

						}

					}
					break;
				case 3:
					if (!TextUtils.isEmpty(vid) && vid.equals(this.videoId) ) {
						if (downloadingDialog != null){
								downloadingDialog.dismiss();
						}

					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onProgressTick() {
		if (videoView != null && !TextUtils.isEmpty(videoTitle)) {
			int duration = videoView.getDuration();
			int position = videoView.getCurrentPosition();
			// Opens the prompt once when at most 30 s remain: duration 600,000 and position
			// 575,000 leave 25,000 ms.
			if (!promptShown && duration > 0 && duration - position <= 30000) {
				showPrompt(position);
				promptShown = true;
			}
		}
		if (videoView != null) {
			int pos = videoView.getCurrentPosition();
			if(timeText !=null)timeText.setText(TimeConverter.formatTime(pos));
			if(timeTextFull !=null)timeTextFull.setText(TimeConverter.formatTime(pos));
			int duration = videoView.getDuration();
			if (duration != 0) {
				// Progress is scaled to 0..360: 90,000 of 360,000 ms gives 90. The long product
				// keeps pos * 360 from overflowing int past about 99 minutes of position.
				long i = (pos * 360L) / duration;
				if(progressBarFull !=null)progressBarFull.setProgress((int) i);
				if(progressBar !=null)progressBar.setProgress((int) i);
			}
			// Loading is also hidden here once the player is prepared and not buffering.
			if (videoView.isPrepared() && !videoView.isBuffering()) {
				setLoading(false);
			}

		}

		if (loading) {
			loadingTicks++;
		}

		//在线视频缓冲过久时，弹出下载提示
		if (loadingTicks == 20 && videoStatus == 2 && !playingLocal && !downloadPromptShown) {
			// After exactly 20 loading ticks on an online stream, with no local file and no
			// earlier prompt, the download prompt opens once. downloadPromptShown keeps it from opening
			// again.
			downloadPromptShown = true;

				downloadPromptDialog = new DownloadPromptDialog(PlayerActivity.this, false, false,downloadInfo);
				downloadPromptDialog.setListener(downloadPromptListener);
				downloadPromptDialog.show();
			// Message 295 reaches the handler 40 s after the offer opens.
			if(handler!=null)
				handler.sendEmptyMessageDelayed(295,40000);

		}


	}

	/**
	 * Read only by formatCalorie for the completion prompt.
	 */
	double calorieTotal = 0;



	/**
	 * Grows the poster from 10% to full size while turning it once about its centre, both over 2
	 * s, with a shared interpolator from AnimationSet(true).
	 */
	public void startEntryAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2000);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(2000);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotateAnimation);
		animationSet.start();
		animationSet.startNow();
		posterImage.startAnimation(animationSet);
	}


	/**
	 * The pattern keeps at least three integer digits and one decimal: 0 gives 000.0 and 12.34
	 * gives 012.3.
	 */
	public String formatCalorie() {
		DecimalFormat decimalFormat=new DecimalFormat("##000.0");
		return decimalFormat.format(calorieTotal);
	}

}
