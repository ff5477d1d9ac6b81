/*
 * Replaces the adapter's items with the videos parsed from the reply, then has the horizontal
 * layout rebind them.
 */
package com.draribex.tvfit.activity;

import com.torvizo.data.DataCallback;

import org.json.JSONObject;

/**
 * Shows the videos recommended beside the paused one in the horizontal list.
 */
class PauseDataCallback implements DataCallback<JSONObject> {
    final PauseActivity activity;

    PauseDataCallback(PauseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.adapter.items.clear();
        activity.adapter.items.addAll(activity.dataHelper.parseVideos(json));
        activity.horizontalLayout.bindItems();
    }

    /**
     * On failure the earlier items and the layout stay as they were.
     */
    @Override
    public void onFailure(int statusCode, String error) {
    }
}
