package com.seldetec.common.page;

import android.app.Fragment;
import android.content.Intent;

/**
 * Base of the screens' fragments, with the request mechanism of BaseActivity: a request parked with
 * subscribeEvent comes back through onEvent (code, data) and onPositionChanged (code, result) when
 * the page opened under that code answers (the host hands its results on to the fragment).
 */
public class BaseFragment extends Fragment {
    private int pendingCode = -1;
    private Object pendingData;

    public void subscribeEvent(int code, Object data) {
        pendingCode = code;
        pendingData = data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pendingCode) {
            Object parked = pendingData;
            pendingCode = -1;
            pendingData = null;
            onEvent(requestCode, parked);
            onPositionChanged(requestCode, resultCode);
        }
    }

    public void onEvent(int code, Object data) {
    }

    public void onPositionChanged(int code, int result) {
    }
}
