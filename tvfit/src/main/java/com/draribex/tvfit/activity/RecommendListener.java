/*
 * Handles the JSON answer to the recommendation request for the search screen. The parsed page is
 * stored on the activity and then offered as the results for an empty search text.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.VideoPage;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

/**
 * Shows the recommended albums while the search text is empty.
 */
class RecommendListener extends JsonCallback {
    final SearchActivity activity;

    RecommendListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json, boolean fromCache) {
        activity.recommendPage = VideoPage.parse(json);
        // recommendPage is assigned before the check, so it is kept even when showResults declines
        // the empty key and the title and hint stay unchanged.
        if (activity.showResults("", activity.recommendPage.items)) {
            activity.titleText.setText(R.string.def_txt_search_recommend);
            activity.hintText.setText("");
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // A failure only sets the hint, so any results already on screen stay.
        activity.hintText.setText(R.string.def_txt_search_failed);
    }
}
