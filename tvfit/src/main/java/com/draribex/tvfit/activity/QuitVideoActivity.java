/*
 * Asks whether to leave the current video and reports the answer to the caller as a result code.
 * Confirm sets 1, cancel sets 0, and both finish the screen. It also reads the video id from the
 * "vid" extra, fills a horizontal list through a HorizontalAdapter and asks the shared
 * VideoFetcher for that video's data, passing a callback tied to this activity.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.HorizontalAdapter;
import com.draribex.tvfit.data.VideoFetcher;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.helper.DataHelper;
import com.draribex.tvfit.view.WukongHorizontalLinearLayout;
import com.draribex.tvfit.widget.HorizontalOverScrollView;
import com.umeng.analytics.MobclickAgent;
import com.torvizo.data.DataCallback;

public class QuitVideoActivity extends Activity implements View.OnClickListener{

	HorizontalAdapter adapter;
	WukongHorizontalLinearLayout horizontalLayout;
	HorizontalOverScrollView scrollView;
	ImageView imageView;
	DataHelper dataHelper;
	DisplayImageOptions displayOptions;

	/**
	 * Created with this activity before onCreate runs, so its view fields are still null at that
	 * point.
	 */
	private DataCallback callback = new QuitVideoDataCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit_video);
		TextView confirm =  findViewById(R.id.quit_video_confirm);
		TextView cancel =  findViewById(R.id.quit_video_cancel);

		String videoId = getIntent().getStringExtra("vid");
		horizontalLayout = findViewById(R.id.quit_video_horizontal_list_container);
		scrollView = findViewById(R.id.quit_video_horizontal_list_view);
		imageView = findViewById(R.id.quit_video_image);
		dataHelper = new DataHelper();
		adapter = new HorizontalAdapter(this);
		horizontalLayout.setAdapter(adapter);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		displayOptions = ImageUtils
				.createDisplayOptions(R.drawable.image_placeholder);

		// Called after every field is set. A missing "vid" extra is passed on as null.
		VideoFetcher.getInstance().fetch(videoId, callback, this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.quit_video_confirm:
				// 1 equals Activity.RESULT_FIRST_USER, so the caller can tell the two choices
				// apart by this code.
				setResult(1);
				finish();
				break;
			case R.id.quit_video_cancel:
				// 0 equals Activity.RESULT_CANCELED, the same code the caller gets if this
				// activity ends without setting a result.
				setResult(0);
				finish();
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}

	// Back is ignored; the screen is left only through one of the two buttons.
	@Override
	public void onBackPressed(){
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
