/*
 * Replacement for the vendor's HTTP SDK (com.torvizo.*), which can't be had: a loopj response
 * handler that hands the body on as a JSON object (a leading byte-order mark is skipped); a body
 * from the cache arrives with fromCache set.
 */
package com.torvizo.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class JsonCallback extends AsyncHttpResponseHandler {
    String url;

    public abstract void onSuccess(int statusCode, JSONObject response, boolean fromCache);

    public abstract void onFailure(int statusCode, String error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if (deliver(statusCode, body, false) && url != null && HttpClient.getInstance().cache != null) {
            HttpClient.getInstance().cache.put(url, body);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        byte[] cached = url == null || HttpClient.getInstance().cache == null ? null : HttpClient.getInstance().cache.get(url);
        if (cached == null || !deliver(statusCode, cached, true)) {
            onFailure(statusCode, error == null ? "HTTP " + statusCode : error.toString());
        }
    }

    private boolean deliver(int statusCode, byte[] body, boolean fromCache) {
        JSONObject json;
        try {
            String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            json = new JSONObject(text);
        } catch (JSONException e) {
            onFailure(statusCode, e.toString());
            return false;
        }
        onSuccess(statusCode, json, fromCache);
        return true;
    }
}
