/*
 * Response handler for HTTP calls made through the API client whose success and failure callbacks
 * both do nothing, so the body and any error are discarded.
 */
package com.draribex.tvfit.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class EmptyResponseHandler extends AsyncHttpResponseHandler {
    final ApiClient owner;

    EmptyResponseHandler(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

    }

}
