package com.draribex.tvfit.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the tips page's WebView and hides the loading view once the page has loaded.
 */
class TipsWebViewClient extends WebViewClient {
    final WebActivity activity;

    TipsWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
