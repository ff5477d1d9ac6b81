/*
 * Fills the album detail screen when the album JSON arrives: the response is parsed into the
 * activity's albumData, its videos feed a new LocalVideoAdapter on the horizontal layout, the
 * intro is shown or hidden, and focus moves to the first item.
 */
package com.draribex.tvfit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.JsonParser;
import com.draribex.tvfit.adapter.LocalVideoAdapter;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class AlbumDetailsCallback extends JsonCallback {

    final AlbumDetailsActivity activity;

    AlbumDetailsCallback(AlbumDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, JSONObject jsonobject, boolean flag) {
        // Old children are cleared first so a repeated response leaves no stale item views beside
        // the new adapter's.
        activity.horizontalLayout.removeAllViews();
        activity.albumData = JsonParser.parseVideoDetail(jsonobject, activity);
        activity.albumList = activity.albumData.videos;
        LocalVideoAdapter adapter = new LocalVideoAdapter(activity, activity.albumList, activity.albumData, activity.key, activity.position);
        activity.horizontalLayout.setAdapter(adapter);
        TextView textViewIntro = activity.findViewById(R.id.textview_intro);
        if (!TextUtils.isEmpty(activity.albumData.intro)) {
            textViewIntro.setText(activity.albumData.intro);
        } else {
            textViewIntro.setVisibility(View.GONE);
        }
        // With no videos there is no first child, so focus is left where it was.
        if (activity.horizontalLayout.getChildAt(0) != null) {
            activity.horizontalLayout.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onFailure(int i, String s) {

    }
}
