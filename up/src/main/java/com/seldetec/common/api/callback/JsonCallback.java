package com.seldetec.common.api.callback;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Answers whose body is a JSON object: onSuccess with the object, onFailure with the HTTP status
 * (0 for a network error) when the status is not 2xx or the body is no JSON object.
 */
public abstract class JsonCallback extends ApiCallback {

    public abstract void onSuccess(JSONObject response);

    @Override
    protected void onResponse(Response response) throws IOException {
        final int code = response.code();
        final String body = response.body() != null ? response.body().string() : "";
        if (!response.isSuccessful()) {
            post(() -> onFailure(code, new IOException("HTTP " + code)));
            return;
        }
        try {
            final JSONObject json = new JSONObject(body);
            post(() -> onSuccess(json));
        } catch (JSONException e) {
            post(() -> onFailure(code, e));
        }
    }
}
