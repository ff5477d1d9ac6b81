/*
 * Handles the reply to the search-results request. A body that parses as a VideoPage replaces the
 * activity's items and rebuilds the pager. A parse error or a failed request hides the loading
 * view and sets the failure subtitle.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.view.WukongGridLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills the results grid's pages with the albums found for the search key.
 */
class MoreResultResponseHandler extends AsyncHttpResponseHandler {
    final MoreResultActivity activity;

    MoreResultResponseHandler(MoreResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        VideoPage page;
        try {
            page = VideoPage.parse(new JSONObject(new String(body, "UTF-8")));
        } catch (Exception e) {
            // A body that is not UTF-8 JSON in VideoPage form is handled like a failed request, so
            // the subtitle reports failure instead of an empty result.
            onFailure(statusCode, headers, body, e);
            return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        // Items are replaced, not appended, and must be in place before computePageCount and the
        // new adapter read them.
        activity.items.clear();
        activity.items.addAll(page.items);
        activity.computePageCount();
        activity.updatePageIndicator();
        activity.subtitleView.setText(activity.getString(R.string.def_txt_search_title, activity.getIntent().getStringExtra("search_key")));
        activity.pager.setAdapter(new GridPages(activity.items) {
            @Override
            void fill(WukongGridLayout grid, ArrayList pageItems, int index) {
                activity.fillGrid(grid, pageItems, index);
            }
        });
        activity.pager.setOnPageChangeListener(new GridPageChangeListener(activity));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.subtitleView.setText(R.string.def_txt_search_failed);
    }
}
