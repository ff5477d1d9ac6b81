/*
 * TV search screen driven by an on-screen keyboard. Keys from WkKeyboardView arrive in onclick,
 * which edits the input text. Each change then passes through onTextChanged, which removes input
 * that is not letters or digits, searches on non-blank text and reloads recommendations on blank
 * text. Search replies go to SearchResponseHandler and recommendation replies to
 * RecommendListener. showResults fills the grid only when the text a reply was made for still
 * matches the input, which drops late replies. A recommended-app button starts a download through
 * AppDownloader. Its label follows status events received between onResume and onPause.
 */
package com.draribex.tvfit.activity;

import com.squareup.otto.Subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.CustomizationGridAdapter;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.model.AppDownloadEntry;
import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.util.AppDownloader;
import com.draribex.tvfit.util.Constants;
import com.draribex.tvfit.util.PackageUtils;
import com.draribex.tvfit.util.StringUtils;
import com.draribex.tvfit.view.CircularProgressImageView;
import com.draribex.tvfit.view.OnKeyClickListener;
import com.draribex.tvfit.view.WkKeyboardView;
import com.draribex.tvfit.view.WukongGridLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvizo.http.JsonCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, OnKeyClickListener, View.OnFocusChangeListener {

	LayoutInflater inflater;

	WukongGridLayout resultGrid;

	TextView titleText;
	TextView hintText;

	/**
	 * 搜索键
	 */
	String keyword;

	/**
	 * 搜索框
	 */
	private EditText searchInput;

	/**
	 * 开始搜索按钮
	 */
	private View searchButton;

	VideoPage recommendPage;

	/**
	 * 背景
	 */
	private View backgroundView;
	DisplayImageOptions displayOptions;

	/**
	 * 推荐应用安装按钮下方当前状态的文字显示
	 */
	private TextView statusText;

	/**
	 * 推荐应用安装按钮下方当前状态的图标显示
	 */
	private ImageView statusIcon;

	/**
	 * 推荐应用安装按钮下方当前状态的进度条显示容器
	 */
	private RelativeLayout progressLayout;

	/**
	 * 推荐应用安装按钮下方当前状态的进度条
	 */
	private CircularProgressImageView progressImage;

	/**
	 * One listener serves the first load in onCreate and every reload on blank input.
	 */
	private JsonCallback recommendListener = new RecommendListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_search);

		titleText = findViewById(R.id.scene_search_title);

		WkKeyboardView wkKeyboardView = findViewById(R.id.scene_search_keyboard);
		wkKeyboardView.setOnKeyClickListener(this);

		// The keyboard takes the first focus. The input is made non-focusable below, so keys go
		// through the keyboard until the search button enables the input.
		wkKeyboardView.requestFocus();
		wkKeyboardView.setNextfocusUp(R.id.scene_search_button);

		resultGrid = findViewById(R.id.scene_search_result);
		// Focus links let the D-pad move from the keyboard up, and from the results down, to the
		// search button.
		resultGrid.setNextfocusDown(R.id.scene_search_button);

		displayOptions = ImageUtils.createDisplayOptions(R.drawable.def_img);

		// 搜索输入框和搜索按钮
		searchInput = findViewById(R.id.scene_search_result_input);
		searchInput.addTextChangedListener(this);
		searchInput.setFocusable(false);
		searchInput.setClickable(false);
		searchInput.setOnFocusChangeListener(this);


		searchButton = findViewById(R.id.scene_search_button);

		searchButton.setOnClickListener(this);

		backgroundView = findViewById(R.id.animation_bg);

		hintText = findViewById(R.id.scene_search_hint);


		statusText = (TextView) this
				.findViewById(R.id.scene_refresh_download_status);
		statusIcon = findViewById(R.id.scene_refresh_icon);
		progressLayout = findViewById(R.id.scene_refresh_progress_layout);
		progressImage = findViewById(R.id.scene_search_refresh_recommand_download_progress);

		// 初始化推荐应用安装的展示方式
		if (PackageUtils.isInstalled(this,
				getString(R.string.def_txt_camera_application_name))) {
			// The first label depends on whether the package named by the recommended app's name
			// resource is installed. Download events update it later.
			statusText.setText(getString(R.string.def_txt_open));
			statusIcon.setVisibility(View.GONE);
		} else {
			statusIcon.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.def_txt_download));
		}

		// 推荐应用安装按钮的点击
		findViewById(R.id.scene_search_refresh_recommand).setOnClickListener(
				this);
		// Recommendations load before any text is entered.
		ApiClient.getInstance().loadRecommendations(this, recommendListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scene_search_refresh_recommand:
			AppDownloadEntry downLoadingApp = new AppDownloadEntry(
					getString(R.string.def_txt_camera_application_title),
					Constants.CAMERA_APP_URL,
					getString(R.string.def_txt_camera_application_name));
			// Starts the download. Status changes come back through onAppDownloadStatusChange.
			AppDownloader.getInstance().download(this, downLoadingApp);
			break;
		case R.id.scene_search_button:
			// The search button switches to direct text entry: it makes the input focusable,
			// focuses it and forces the soft keyboard.
			searchInput.setEnabled(true);
			searchInput.setFocusable(true);
			searchInput.setClickable(true);
			searchInput.requestFocus();
			InputMethodManager imm = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
			// The pressed background stays until the input loses focus, when onFocusChange
			// restores it.
			searchButton.setBackgroundResource(R.drawable.button_search_input_bg);
			break;

		default:
			break;
		}
	}

	/**
	 * @param sequence
	 *            要进行正则匹配的字符串序列
	 * @return 1、当为大小写字母、数字时返回true, 2、当存在特殊字符及汉字时，返回false
	 */
	private boolean isValidKeyword(CharSequence sequence) {

		// Matching the whole input means every character must be an ASCII letter or digit: "abc1"
		// passes, while "ab c" and Chinese text fail. The pattern is compiled again on each call.
		Pattern xxPattern = Pattern.compile("^[A-Za-z0-9]+");
		Matcher m = xxPattern.matcher(sequence);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 执行搜索
	 */
	private void performSearch() {
		// The keyword is saved from the full current text, not just the latest key.
		keyword = searchInput.getText().toString();
		// 执行搜索接口
		ApiClient.getInstance().search(this, keyword, searchListener);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// searchInput更改时触发
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 过滤非字母、数字
		if (!TextUtils.isEmpty(s) && !isValidKeyword(s)) {
			Toast.makeText(SearchActivity.this, R.string.def_toast_search_input_invalid, Toast.LENGTH_SHORT)
					.show();
			// Removes only the newly inserted range [start, start + count). Example: "ab" plus "#"
			// at start 2 with count 1 deletes 2..3 and leaves "ab". That deletion changes the text
			// again, so this method runs once more on the trimmed text.
			searchInput.getText().delete(start, start + count);
		}
		// 输入为空或仅含字母、数字
		else {
			// Checks the whole text, not the change. Non-blank text searches at once, and blank
			// text brings back the recommendations.
			boolean isBlank = StringUtils.isBlank(searchInput.getText().toString());
			if (!isBlank) {
				performSearch();
			} else {
				ApiClient.getInstance().loadRecommendations(this, recommendListener);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * 接口,输入的事件处理。
	 */
	private AsyncHttpResponseHandler searchListener = new SearchResponseHandler(this);


	@Override
	public void onclick(View v) {
		// Keys insert at the end of the text, at its current length.
		int start = 0;
		Editable editable = searchInput.getText();
		if (editable != null) {
			start = searchInput.getText().length();
			if (start <= 0) {
				start = 0;
			}
		} else {
			// With no editable text, the key is ignored.
			return;
		}
		switch (v.getId()) {
		//点击清除按钮，清空输入框
		case R.id.scene_search_clear:
			// Clearing the text triggers onTextChanged, which sees blank input and reloads
			// recommendations.
			editable.clear();
			break;
		//点击搜索按钮，判断输入框是否有内容，有的话搜索，反之提示，不易操作空
		case R.id.scene_search_action_search:
			if (searchInput.getText() != null
					&& !StringUtils.isBlank(searchInput.getText()
							.toString())) {
				performSearch();
			} else {
				Toast.makeText(SearchActivity.this, R.string.def_toast_search_input_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
		//点击删除按钮时，删除倒数第一个字符
		case R.id.scene_search_action_back:
			if (searchInput.getText().length() == 0) {
				Toast.makeText(SearchActivity.this, R.string.def_toast_search_delete_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				// Removes the last character: "abc" becomes delete(2, 3), leaving "ab".
				editable.delete(searchInput.getText().length() - 1, searchInput
						.getText().length());
			}
			break;
		default:
			if(v instanceof TextView){
				// Any other key view counts as a character key. Its label is added at the end and
				// then filtered by onTextChanged.
				editable.insert(start , ((TextView) v).getText().toString());
			}
			break;
		}
		// 根据以上逻辑对遥控器输入事件作处理
	}

	/**
	 * Shows the first grid of albums answered for the given text; false when the input has changed since.
	 */
	boolean showResults(String forText, List items) {
		// Drops late replies. After typing "ab" then "abc", a reply for "ab" returns false and
		// leaves the grid as it was.
		if (!forText.equals(searchInput.getText().toString())) {
			return false;
		}
		resultGrid.removeAllViews();
		// At most 12 items are shown: 30 results show the first 12, 5 show all 5, and an empty
		// list gives an empty grid. No page info is passed to the adapter.
		resultGrid.setAdapter(new CustomizationGridAdapter(this, items.subList(0, Math.min(12, items.size())), null));
		// The adapter must be set before bindItems builds the item views.
		resultGrid.bindItems();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Downloader and bus registrations are paired with onPause, so status events only arrive
		// in the foreground.
		AppDownloader.getInstance().register(this);
		BusProvider.getBus().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppDownloader.getInstance().unregister(this);
		BusProvider.getBus().unregister(this);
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

		ImageUtils.recycleViewBackground(backgroundView);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.scene_search_result_input:
			// 输入框在失去焦点时，将同键下的搜索键重新设置回未按下焦点色
			if(!hasFocus){
				// Restores the normal search button background that the search button click
				// replaced.
				searchButton.setBackgroundResource(R.drawable.button_search_bg);
			}
			break;

			
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Subscribe
	public void onAppDownloadStatusChange(AppDownloadEntry entry) {
		// Only events for the recommended app, matched against its name resource, change the
		// button.
		if (entry != null
				&& getString(
						R.string.def_txt_camera_application_name)
						.equals(entry.name)) {
			// 根据下载状态更新推荐应用按钮的显示
			switch (entry.status) {
			// Statuses 0, 3 and 5 each reset the button to the download label with its icon and no
			// progress.
			case 0:
				statusIcon.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.def_txt_download));
				progressLayout.setVisibility(View.GONE);
				break;
			// 下载中按钮上显示正在下载
			case 1:
				statusText.setText(R.string.def_txt_downloading);
				progressLayout.setVisibility(View.VISIBLE);
				// The entry's progress value is passed to the ring as given.
				progressImage.setProgress(entry.progress);
				break;
			// Hides the progress ring only, leaving the label as it was.
			case 2:
				progressLayout.setVisibility(View.GONE);
				break;

			case 3:
				statusIcon.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.def_txt_download));
				progressLayout.setVisibility(View.GONE);
				break;

			case 4:
				// Status 4 switches to the open label and hides both the icon and the progress.
				statusText.setText(R.string.def_txt_open);
				statusIcon.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				break;
			case 5:
				statusIcon.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.def_txt_download));
				progressLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
}
