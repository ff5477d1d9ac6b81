/*
 * Shows a product detail screen from three intent extras: the source name, the source logo URL and
 * the product picture URL. Version, channel and platform query parameters are added to the picture
 * URL, which loads with a default placeholder. The source name fills both slots of a formatted
 * string. A click on the button closes the screen.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.download.AppUtils;
import com.draribex.tvfit.download.ImageUtils;

public class GoodDetailsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_details);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}

		// Get source_name from intent
		String source_name = intent.getStringExtra("source");

		// Get source_pic from intent
		String source_pic = intent.getStringExtra("source_pic");

		// Get erweima_pic from intent
		String erweima_pic = intent.getStringExtra("good_pic");

		ImageView img = findViewById(R.id.def_img);
		TextView source_name_textview = findViewById(R.id.tv_name);
		ImageView img_source = findViewById(R.id.tv_logo);

		Log.i("alex", "erweima_pic :" + erweima_pic);
		// The added parameters begin with '&', so the good_pic extra is expected to carry a query
		// string already. For example, "…?id=7" becomes
		// "…?id=7&ver=<version>&qudao=<channel>&p=<platform>".
		final String url = erweima_pic + "&ver="
				+ AppUtils.getVersionName(this) + "&qudao="
				+
				AppUtils.getChannel(this)
				+ "&p="
				
				+ MyApplication.getPlatform(this);
		// def_img serves as the display image while the picture loads.
		DisplayImageOptions options = ImageUtils.createDisplayOptions(R.drawable.def_img);
		ImageLoader.getInstance().displayImage(url, img, options);
		// 将网络图片加载到图片控件
		ImageLoader.getInstance().displayImage(source_pic, img_source);
		// 设置文本信息
		source_name_textview.setText(getString(
				R.string.format_good_details_source_name, source_name,
				source_name));

		TextView button_got_it = findViewById(R.id.btn_got_it);
		button_got_it.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the got-it button registers this listener, so every click here closes the screen.
		finish();
	}

}
