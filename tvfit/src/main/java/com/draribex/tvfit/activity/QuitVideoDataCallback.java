package com.draribex.tvfit.activity;

import com.torvizo.data.DataCallback;

import org.json.JSONObject;

/**
 * Shows the videos recommended beside the one being left in the horizontal list.
 */
class QuitVideoDataCallback implements DataCallback<JSONObject> {
    final QuitVideoActivity activity;

    QuitVideoDataCallback(QuitVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.adapter.items.clear();
        activity.adapter.items.addAll(activity.dataHelper.parseVideos(json));
        activity.horizontalLayout.bindItems();
    }

    @Override
    public void onFailure(int statusCode, String error) {
    }
}
