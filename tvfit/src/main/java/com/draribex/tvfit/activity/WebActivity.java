/*
 * Shows the page named by the "tips_url" extra in a WebView. JavaScript and DOM storage are on, a
 * zoom level is picked from screen density, and a custom WebViewClient is set. D-pad right and
 * left become calls to the page's next() and previous() JavaScript functions, so the page must
 * define them.
 */
package com.draribex.tvfit.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.draribex.tvfit.R;

public class WebActivity extends BaseActivity implements
		View.OnKeyListener {

	private WebView webView;
	RelativeLayout loadingLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		// Stays null when the "tips_url" extra is missing.
		String url = null;
		if (getIntent().hasExtra("tips_url")) {
			url = getIntent().getStringExtra("tips_url");
		}

		loadingLayout = findViewById(R.id.framelayout_loading);

		webView = this.findViewById(R.id.scene_tips);

		WebSettings settings = webView.getSettings();
		settings.setUserAgentString("Mozilla/5.0 (iPad; CPU OS 7_0_2 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A501 Safari/9537.53 tvfit");
		settings.setJavaScriptEnabled(true); // 允许js操作
		settings.setDomStorageEnabled(true); // 提供本地缓存，这对js操作来说必不可少
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSupportZoom(true);
		// 设置缩放比例，达到自适应
		final int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// The default zoom follows screen density: high gives FAR, medium gives MEDIUM, and every
		// other density gives CLOSE.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {

			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		settings.setUseWideViewPort(true); // 有了这个属性，才能支持web的展示效果
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLightTouchEnabled(true);
		// File access is off, so the WebView cannot load local file URLs.
		settings.setAllowFileAccess(false);

		// 自适应屏幕大小
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		webView.loadUrl(url);

		webView.setWebViewClient(webViewClient);
		webView.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key-down event is consumed, and returning true keeps the WebView from also
		// handling the arrow. The matching key-up event falls through to the return false below.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			webView.loadUrl("javascript:next()");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			webView.loadUrl("javascript:previous()");
			return true;
		}
		// All other keys go on to the WebView's own handling.
		return false;
	}

	/**
	 * Created when the activity is constructed, so it already exists when onCreate attaches it.
	 */
	private WebViewClient webViewClient = new TipsWebViewClient(this);
}
