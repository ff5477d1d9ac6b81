package com.seldetec.common.api.callback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Base of the API answers: HttpClient hands each finished call to it, and it reports on the main thread.
 */
public abstract class ApiCallback implements Callback {

    public abstract void onFailure(int statusCode, Throwable error);

    /** Reads the answer on the calling thread; runs on OkHttp's thread. */
    protected abstract void onResponse(Response response) throws IOException;

    @Override
    public void onFailure(Call call, IOException e) {
        post(() -> onFailure(0, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            onResponse(response);
        } catch (IOException e) {
            post(() -> onFailure(response.code(), e));
        } finally {
            response.close();
        }
    }

    protected static void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
