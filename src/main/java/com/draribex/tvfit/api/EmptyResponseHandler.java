package com.draribex.tvfit.api;

import com.a.a.a.h;

import org.apache.http.Header;

class EmptyResponseHandler extends h {
    final ApiClient owner;

    EmptyResponseHandler(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public void a(int i, Header[] headers, byte[] bytes, Throwable throwable) {

    }

    @Override
    public void a(int i, Header[] headers, byte[] bytes) {

    }

}
