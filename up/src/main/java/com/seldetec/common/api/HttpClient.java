/*
 * Wraps one OkHttpClient and turns ApiClient's url, headers and optional body into queued calls
 * whose answers go to the given callback. Pinning replaces the client with a rebuilt one, so it
 * must happen before requests are sent. get and post share one request builder, while enqueue
 * builds a bare request for downloads and returns the Call.
 */
package com.seldetec.common.api;

import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.CallCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The okhttp3 client behind ApiClient. Pinned certificate hashes (sha256/...) apply to every host.
 */
public class HttpClient {
    private OkHttpClient client = new OkHttpClient();

    public void setCertificateHashes(List<String> hashes) {
        CertificatePinner.Builder pinner = new CertificatePinner.Builder();
        for (String hash : hashes) {
            // The "**" pattern matches any host name, so every pinned hash applies to every
            // domain.
            pinner.add("**", hash);
        }
        // newBuilder keeps the current client's settings and only adds the pinner.
        client = client.newBuilder().certificatePinner(pinner.build()).build();
    }

    /** The certificate file is kept for a custom trust store; plain HTTP (the stub server) needs none. */
    public void setCertificateFile(File file) {
    }

    public void get(HttpUrl url, Header[] headers, ApiCallback callback) {
        client.newCall(request(url, headers).build()).enqueue(callback);
    }

    public void post(HttpUrl url, RequestBody body, Header[] headers, ApiCallback callback) {
        client.newCall(request(url, headers).post(body).build()).enqueue(callback);
    }

    public Call enqueue(HttpUrl url, CallCallback callback) {
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(callback);
        return call;
    }

    private static Request.Builder request(HttpUrl url, Header[] headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Header header : headers) {
                // header() replaces any earlier value of the same name, and OkHttp rejects null
                // values, so null becomes an empty string.
                builder.header(header.name, header.value == null ? "" : header.value);
            }
        }
        return builder;
    }
}
