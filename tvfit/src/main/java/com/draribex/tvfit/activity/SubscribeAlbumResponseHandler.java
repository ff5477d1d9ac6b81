/*
 * Loads a subscribed album into the paged grid. Either outcome hides the loading layout. On
 * success the parsed videos replace activity.items, and then the page count, indicator and pager
 * adapter are set up again.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.download.JsonParser;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class SubscribeAlbumResponseHandler extends JsonCallback {
    final SubscribeAlbumDetailActivity activity;

    SubscribeAlbumResponseHandler(SubscribeAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String headers) {
        activity.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response, boolean localResponse) {
        activity.contentLayout.setVisibility(View.GONE);
        activity.albumData = JsonParser.parseVideoDetail(response, activity);
        activity.items.clear();
        activity.items.addAll(activity.albumData.videos);
        // Order matters here: computePageCount reads items, updatePageIndicator reads pageCount,
        // and the new GridPagerAdapter reads both when the pager asks for pages.
        activity.computePageCount();
        activity.updatePageIndicator();
        activity.pagerAdapter = new GridPagerAdapter(activity, activity);
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pager.setOnPageChangeListener(new HistoryPageListener(activity));
    }
}
