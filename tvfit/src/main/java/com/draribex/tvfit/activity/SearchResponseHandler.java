/*
 * Turns the raw search response body into a VideoPage and shows it on the search screen. The
 * response's own "key" field is passed on, so the activity can tell which search text the answer
 * belongs to. JSON and decoding errors go through the same path as network failures.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.VideoPage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the albums found for the search text; an answer for a text no longer typed is dropped.
 */
class SearchResponseHandler extends AsyncHttpResponseHandler {
    final SearchActivity activity;

    SearchResponseHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            VideoPage page = VideoPage.parse(json);
            // The title and hint are set only when showResults accepts the echoed key; otherwise
            // the answer leaves the screen as it is.
            if (activity.showResults(json.optString("key"), page.items)) {
                activity.titleText.setText(activity.getString(R.string.def_txt_search_title, activity.keyword));
                activity.hintText.setText(page.items.isEmpty() ? activity.getString(R.string.def_txt_search_none) : "");
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            // Parse and encoding errors call onFailure, so the user sees the same failure hint as
            // for a failed request.
            onFailure(statusCode, headers, body, e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        activity.hintText.setText(R.string.def_txt_search_failed);
    }
}
