package com.seldetec.common.async;

import android.app.Activity;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;

import org.json.JSONObject;

/**
 * Asks the server whether a named feature is switched on (api/setting/{name}/switch, answer
 * {"switch": true|false}); a failed request counts as off.
 */
public class SwitchChecker {

    public interface SwitchListener {
        void onOpen();

        void onClose();
    }

    public static void check(Activity activity, String name, final SwitchListener listener) {
        ApiClient.switchSetting(activity, name, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optBoolean("switch")) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                listener.onClose();
            }
        });
    }
}
