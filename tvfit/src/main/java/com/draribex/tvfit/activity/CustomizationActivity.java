/*
 * Shows a customized course page built from three answers stored in preferences. onCreate wires
 * the views and calls refreshVideos. refreshVideos shows the first answer and asks ApiClient for
 * videos using the three answers and the stored page number, with the reply handled by
 * CustomizationResponseHandler. A DataRefreshEvent from the bus, received only between onResume
 * and onPause, shows the loading view and sends the request again. The change-video click first
 * stores the current page's page value, so the next request asks for that page. onStart loads the
 * background bitmap and onStop recycles it.
 */
package com.draribex.tvfit.activity;

import com.squareup.otto.Subscribe;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.CustomizationGridAdapter;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.dialog.QuestionDialogFragment;
import com.draribex.tvfit.model.DataRefreshEvent;
import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.util.FocusAnimUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.util.UiUtils;
import com.draribex.tvfit.view.WukongGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CustomizationActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener {
	/**
	 * Gets a freshly loaded bitmap in onStart, which onStop recycles.
	 */
	private View backgroundView;

	// 定制类的数据实体
	VideoPage customInfo;
	// 页面加载时的loading动画
	public FrameLayout loadingLayout;

	// 点击后打开推荐链接的容器
	RelativeLayout changeLayout;

	TextView emptyText;

	/**
	 * Each call builds a new adapter from the given locations and the customInfo held at that
	 * moment.
	 */
	public void setupGrid(final WukongGridLayout grid,
			ArrayList locations, int index) {

		grid.setAdapter(new CustomizationGridAdapter(CustomizationActivity.this,
				locations, customInfo));
	}

	/**
	 * 左右箭头，左箭头提示可以向左翻页，右箭头提示可以向右翻页
	 */
	public ImageView leftArrow, rightArrow;
	/**
	 * 推荐视频列表
	 */
	public List videoList;
	/**
	 * 可供展示视频列表的总页数
	 */
	public int pageCount;
	/**
	 * 当前页码
	 */
	public int currentPage = 1;
	/**
	 * 显示对问题的回答
	 */
	public TextView questionText;
	/**
	 * 可显示推荐视频的控件
	 */
	public ViewPager viewPager;
	/**
	 * 再次定制按钮
	 */
	public TextView changeButton;

	/**
	 * 更新pageCount
	 */
	public void updatePageCount() {
		// Ceiling division at 12 videos per page. 24 items give 2 pages, 25 give 25/12 + 1 = 3,
		// and an empty list gives 0.
		if (videoList.size() % 12 == 0) {
			pageCount = videoList.size() / 12;
		} else {
			pageCount = videoList.size() / 12 + 1;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			FocusAnimUtils.focusIn(v);
		} else {
			FocusAnimUtils.focusOut(v);
		}
	}

	/**
	 * 通过 <b>接口</b> 刷新数据至定制类
	 */
	public void refreshVideos() {
		// 显示刚刚的回答
		questionText.setText(getString(
				R.string.format_question_reflection,
				preferences.getString("answer_one",
						getString(R.string.format_default_customization_reflection))));
		// 接口
		ApiClient.getInstance().getCustomizedVideos(
				preferences.getString("answer_one", ""),
				preferences.getString("answer_two", ""),
				preferences.getString("answer_three", ""),
				preferences.getString("CUSTOMIZED_PAGE", "1"),
				new CustomizationResponseHandler(this), CustomizationActivity.this);
	}

	@Override
	public void onClick(View v) {
		// The three clickable views are told apart by id. Any other id falls through and does
		// nothing.
		switch (v.getId()) {
		// 再次定制按钮
		case R.id.scene_change_question_btn:
			MobclickAgent.onEvent(this,
					"change_customized_course");
			// The dialog is only shown while isActive, a base-class flag, is true. The analytics
			// event is logged either way.
			if (isActive) {
				QuestionDialogFragment dialog = new QuestionDialogFragment();
				dialog.show(getFragmentManager(), "question1");
			}
			break;
		// 刷新视频容器
		case R.id.scene_question_video_change_layout:
			// Ignored until customInfo holds a loaded page. Its page value is written to
			// CUSTOMIZED_PAGE before refreshVideos reads that key, so these two steps must stay in
			// this order.
			if (customInfo != null) {
				MobclickAgent.onEvent(this,
						"change_video");
				preferences.edit()
						.putString("CUSTOMIZED_PAGE", customInfo.page)
						.apply();
				refreshVideos();
			}
			break;
		case R.id.scene_customized_course_layout:
			// Opens the link only when both the page and its link are present.
			if (customInfo != null && customInfo.link != null) {
				UiUtils.openLink(this, customInfo.link.type, customInfo.link.value);
			}
			break;
		}
	}

	@Subscribe
	public void onDataRefershed(DataRefreshEvent event) {
		// Events with refresh false are ignored.
		if (event.refresh) {
			loadingLayout.setVisibility(View.VISIBLE);
			refreshVideos();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customization);

		loadingLayout = findViewById(R.id.framelayout_loading);
		// Loading is visible from the start. Nothing in this class hides it again.
		loadingLayout.setVisibility(View.VISIBLE);

		leftArrow = findViewById(R.id.scene_last_page);
		rightArrow = findViewById(R.id.scene_next_page);
		viewPager = findViewById(R.id.scene_video_pager);

		questionText = findViewById(R.id.scene_question_layout_question);

		changeButton = findViewById(R.id.scene_change_question_btn);
		changeButton.setOnClickListener(this);
		changeButton.setOnFocusChangeListener(this);

		View backToNext = findViewById(R.id.scene_question_video_change_layout);
		backToNext.setOnClickListener(this);
		backToNext.setOnFocusChangeListener(this);

		// Starts empty, so updatePageCount gives 0 until data is added.
		videoList = new ArrayList();

		backgroundView = findViewById(R.id.animation_bg);

		// 定制容器的OnClick
		changeLayout = findViewById(R.id.scene_customized_course_layout);
		changeLayout.setOnClickListener(this);

		emptyText = findViewById(R.id.scene_customization_empty_hint);

		// The first request goes out in onCreate, before onResume registers on the bus.
		refreshVideos();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatUtils.recordPageEnd(this);
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Unregistering here pairs with the register in onResume, so refresh events only arrive
		// while in the foreground.
		BusProvider.getBus().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		MiStatUtils.recordPageStart(this, "定制课程");
		BusProvider.getBus().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bitmap bmp = ImageUtils.loadBitmap(this,
				R.drawable.app_inner_bg);
		backgroundView.setBackgroundDrawable(new BitmapDrawable(bmp));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees the bitmap set in onStart. onStart loads a new one whenever the screen returns.
		ImageUtils.recycleViewBackground(backgroundView);
	}
}
