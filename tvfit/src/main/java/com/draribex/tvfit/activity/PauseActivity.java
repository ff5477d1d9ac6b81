/*
 * Shows a pause screen for the video whose id comes in the "vid" extra. onCreate binds the list
 * and image views, attaches a HorizontalAdapter to the horizontal layout and prepares placeholder
 * image options. It then asks the shared VideoFetcher for that video's data, passing a callback
 * tied to this activity. Tapping the name image closes the screen.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class PauseActivity extends Activity implements View.OnClickListener{

	HorizontalAdapter adapter;
	WukongHorizontalLinearLayout horizontalLayout;
	HorizontalOverScrollView scrollView;
	ImageView imageView;
	DataHelper dataHelper;
	DisplayImageOptions displayOptions;


	/**
	 * Built during field initialization, before onCreate, so it receives this activity while every
	 * view field is still null.
	 */
	private DataCallback callback = new PauseDataCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pause);

		String videoId = getIntent().getStringExtra("vid");

		horizontalLayout = findViewById(R.id.pause_horizontal_list_container);
		scrollView = findViewById(R.id.pause_horizontal_list_view);
		imageView = findViewById(R.id.pause_image);
		dataHelper = new DataHelper();
		adapter = new HorizontalAdapter(this);
		horizontalLayout.setAdapter(adapter);
		((ImageView) findViewById(R.id.name)).setOnClickListener(this);
		displayOptions = ImageUtils
				.createDisplayOptions(R.drawable.image_placeholder);
		// Issued last, after all fields are assigned. A missing "vid" extra reaches fetch as null.
		VideoFetcher.getInstance().fetch(videoId, callback, this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.name:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can time how long the screen
		// is shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
