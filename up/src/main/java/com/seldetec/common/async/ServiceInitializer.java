/*
 * Holds one process-wide Config whose download hosts are filled by a single settings request that
 * runs in the background. Callers read the shared Config object: its host list stays empty until
 * the answer arrives and keeps its previous value when the request fails.
 */
package com.seldetec.common.async;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.lesson.LessonConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The service settings the app loads at start (api/setting/init): the download hosts (CDN) that a
 * failed course file is tried on next.
 */
public class ServiceInitializer {
    private static final ServiceInitializer INSTANCE = new ServiceInitializer();
    private final Config config = new Config();

    public static class Config {
        public List<String> hosts = new ArrayList<>();
    }

    public static ServiceInitializer getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void init(Context context) {
        ApiClient.getSettingInit(context, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The list is replaced, not changed in place, so a caller that still holds the old
                // list keeps seeing the earlier hosts.
                config.hosts = new LessonConfig(response).cdnList;
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }
}
