/*
 * Requests the recommendations for one video id through the shared HttpClient. It turns the
 * JsonCallback result into a call on the caller's DataCallback, passing on either the JSON or the
 * status and error unchanged.
 */
package com.draribex.tvfit.data;

import android.content.Context;

import com.draribex.tvfit.download.AppUtils;
import com.torvizo.data.DataCallback;
import com.torvizo.http.HttpClient;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

/**
 * Asks the server for the videos recommended beside a video and hands its answer on.
 */
public class VideoFetcher {
    private static final VideoFetcher instance = new VideoFetcher();

    public static VideoFetcher getInstance() {
        return instance;
    }

    /**
     * The fromCache flag is dropped, so the callback cannot tell a cached answer from a fresh one.
     */
    public void fetch(String vid, final DataCallback<JSONObject> callback, Context context) {
        HttpClient.getInstance().request("http://api.service.example/jspt/shipin/tuijian?vid=" + vid
                + "&ver=" + AppUtils.getVersionName(context) + "&qudao=" + AppUtils.getChannel(context), null, new JsonCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject json, boolean fromCache) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                callback.onFailure(statusCode, error);
            }
        }, true);
    }
}
