package com.seldetec.common.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's screens. A screen parks a request (code + data) before it opens a page for a
 * result under that code (273 login, 274 pay level, 772 subscription, ...); when the page answers,
 * the code and data come back through the (int, Object) hook and the code and result through the
 * (int, int) hook. sendMessage posts to the (int, Object) hook. Each screen overrides the hook pair
 * under its own names; all of them are called.
 */
public class BaseActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pendingCode = -1;
    private Object pendingData;
    private boolean alive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
    }

    @Override
    protected void onDestroy() {
        alive = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean isAlive() {
        return alive && !isFinishing();
    }

    public void setPendingRequest(int code, Object data) {
        pendingCode = code;
        pendingData = data;
    }

    public void waitForResult(int code, Object data) {
        setPendingRequest(code, data);
    }

    public void sendMessage(final int what, final Object data) {
        handler.post(() -> dispatch(what, data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pendingCode) {
            Object parked = pendingData;
            pendingCode = -1;
            pendingData = null;
            dispatch(requestCode, parked);
            dispatch(requestCode, resultCode);
        }
    }

    private void dispatch(int code, Object data) {
        handleMessage(code, data);
        onResult(code, data);
        onDataChanged(code, data);
        onRequestResult(code, data);
        onEvent(code, data);
    }

    private void dispatch(int code, int result) {
        handleIntMessage(code, result);
        handleMessage(code, result);
        onIntResult(code, result);
        onIndexChanged(code, result);
        onRequestFinished(code, result);
        onEvent(code, result);
    }

    public void handleMessage(int what, Object data) {
    }

    public void onResult(int code, Object data) {
    }

    public void onDataChanged(int code, Object data) {
    }

    public void onRequestResult(int code, Object data) {
    }

    public void onEvent(int code, Object data) {
    }

    public void handleIntMessage(int what, int arg) {
    }

    public void handleMessage(int what, int arg) {
    }

    public void onIntResult(int code, int result) {
    }

    public void onIndexChanged(int code, int result) {
    }

    public void onRequestFinished(int code, int result) {
    }

    public void onEvent(int code, int result) {
    }
}
