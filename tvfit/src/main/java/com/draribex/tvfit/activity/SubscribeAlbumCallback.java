/*
 * Loads a subscribed album into a paged grid: parses the response, replaces the activity's items
 * with the album's videos, recomputes pages and indicator, then installs a fresh pager adapter and
 * page listener.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.download.JsonParser;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class SubscribeAlbumCallback extends JsonCallback {

    final SubscribeAlbumDetailActivity activity;

    SubscribeAlbumCallback(SubscribeAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, JSONObject jsonobject, boolean flag) {
        activity.contentLayout.setVisibility(View.GONE);
        activity.albumData = JsonParser.parseVideoDetail(jsonobject, activity);
        // Items are replaced in place, and pageCount must be computed before updatePageIndicator
        // reads it.
        activity.items.clear();
        activity.items.addAll(activity.albumData.videos);
        activity.computePageCount();
        activity.updatePageIndicator();
        activity.pagerAdapter = new GridPagerAdapter(activity, activity);
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pager.setOnPageChangeListener(new HistoryPageListener(activity));
    }

    @Override
    public void onFailure(int i, String s) {

    }
}
