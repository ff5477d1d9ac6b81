/*
 * Confirmation screen shown before quitting the app. It logs a show event on creation and a back
 * event when dismissed with back. The quit button goes to QuitClickListener. In onStart the remote
 * background loads with a local placeholder, and page timing and analytics are paired across
 * onResume and onPause.
 */
package com.draribex.tvfit.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draribex.tvfit.R;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.util.Constants;
import com.draribex.tvfit.download.MiStatUtils;
import com.umeng.analytics.MobclickAgent;

public class QuitConfirmActivity2 extends BaseActivity {

	private ImageView bgImage;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(this,
				"quit_application_back");
		// Called after super.onBackPressed, so the zoom exit animation applies to this finishing
		// transition.
		overridePendingTransition(0, R.anim.zoom_exit);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this,
				"quit_application_show");
		setContentView(R.layout.activity_tv_fit_main_dialog);

		findViewById(R.id.tv_fit_main_dialog_quit).setOnClickListener(
				new QuitClickListener(this));

		bgImage = findViewById(R.id.bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MiStatUtils.recordPageStart(this, "退出应用页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatUtils.recordPageEnd(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// scene_quit_bg is passed in the display options for the remote background.
		DisplayImageOptions options = ImageUtils.createDisplayOptions(R.drawable.scene_quit_bg);
		// The load is skipped when the layout has no bg view.
		if (bgImage != null) {
			ImageLoader.getInstance().displayImage(Constants.QUIT_BG_URL, bgImage, options);
		}
	}
}
