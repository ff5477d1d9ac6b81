/*
 * Takes the category's album JSON, parses it into the activity's album and item list, then
 * recomputes paging and builds a new pager adapter and page listener.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.download.JsonParser;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

/**
 * Fills MoreSportsActivity once the album list of its category arrives.
 */
class SportsLoadCallback extends JsonCallback {
    final MoreSportsActivity activity;

    SportsLoadCallback(MoreSportsActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures are ignored, and the screen keeps whatever it showed.
     */
    @Override
    public void onFailure(int statusCode, String error) {
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response, boolean fromCache) {
        activity.contentLayout.setVisibility(View.GONE);
        activity.album = JsonParser.parseAlbum(response);
        // The list is cleared before the new items are added, so a repeated response replaces the
        // items instead of appending to them.
        activity.items.clear();
        activity.items.addAll(activity.album.items);
        // Paging is recomputed only after the items hold the new album, and before the indicator
        // and the fresh adapter are set up.
        activity.computePageCount();
        activity.updatePageIndicator();
        activity.pager.setAdapter(new GridPagerAdapter(activity, activity));
        activity.pager.setOnPageChangeListener(new HistoryPageListener(activity));
    }
}
