/*
 * Handles the album-detail JSON request for AlbumDetailsActivity. Either outcome hides the loading
 * layout. On success the response is parsed into the activity's album fields, the video row gets a
 * new adapter, the intro text is shown or its view hidden, and focus moves to the row's first
 * child.
 */
package com.draribex.tvfit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.JsonParser;
import com.draribex.tvfit.view.VideoListAdapter;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class AlbumDetailsLoadCallback extends JsonCallback {
    final AlbumDetailsActivity activity;
    final RelativeLayout loadingLayout;

    AlbumDetailsLoadCallback(AlbumDetailsActivity detailActivity, RelativeLayout progressLayout) {
        this.activity = detailActivity;
        this.loadingLayout = progressLayout;
    }
    @Override
    public void onFailure(int statusCode, String headers) {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response, boolean localResponse) {
        loadingLayout.setVisibility(View.GONE);
        // The parsed album replaces albumData; albumList points at its videos list rather than
        // a copy.
        activity.albumData = JsonParser.parseVideoDetail(response, activity);

        activity.albumList = activity.albumData.videos;

        // The adapter also takes the activity's key and position, and it must be built after
        // albumData and albumList are set above.
        activity.horizontalLayout.setAdapter(new VideoListAdapter(activity, activity.albumList,
                activity.albumData, activity.key, activity.position));

        TextView plot = activity.findViewById(R.id.plot);
        if (!TextUtils.isEmpty(activity.albumData.intro)) {
            plot.setText(activity.albumData.intro);
        } else {
            plot.setVisibility(View.GONE);
        }

        // getChildAt(0) is null when the row has no child view at this point, so focus is
        // requested only when a first child exists.
        if (activity.horizontalLayout.getChildAt(0) != null)
            activity.horizontalLayout.getChildAt(0).requestFocus();
    }

}
