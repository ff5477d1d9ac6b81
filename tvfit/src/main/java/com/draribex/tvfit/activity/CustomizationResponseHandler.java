/*
 * Parses the customisation response into a VideoPage and writes the results straight into the
 * fields of CustomizationActivity. The activity's fields are the only shared state. A failed
 * request only swaps the loading view for the empty hint.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.view.WukongGridLayout;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the customised videos in pages of 12, or the empty hint.
 */
class CustomizationResponseHandler extends JsonCallback {
    final CustomizationActivity activity;

    CustomizationResponseHandler(CustomizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json, boolean fromCache) {
        activity.customInfo = VideoPage.parse(json);
        activity.videoList.clear();
        activity.videoList.addAll(activity.customInfo.items);
        // Called before pageCount is read for the right arrow below.
        activity.updatePageCount();
        activity.currentPage = 1;
        activity.loadingLayout.setVisibility(View.GONE);
        activity.emptyText.setVisibility(activity.videoList.isEmpty() ? View.VISIBLE : View.GONE);
        // The left arrow is hidden because the view always restarts on page 1.
        activity.leftArrow.setVisibility(View.GONE);
        activity.rightArrow.setVisibility(activity.pageCount > 1 ? View.VISIBLE : View.GONE);
        // The adapter wraps videoList itself, not a copy, and each page is bound through
        // activity.setupGrid.
        activity.viewPager.setAdapter(new GridPages(activity.videoList) {
            @Override
            void fill(WukongGridLayout grid, ArrayList pageItems, int index) {
                activity.setupGrid(grid, pageItems, index);
            }
        });
    }

    @Override
    public void onFailure(int statusCode, String error) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.emptyText.setVisibility(View.VISIBLE);
    }
}
