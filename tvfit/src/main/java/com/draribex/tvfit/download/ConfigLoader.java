/*
 * Lazily created singleton that starts the config request; results arrive asynchronously in the
 * public static fields, which ConfigCallback overwrites after each reply that parses.
 */
package com.draribex.tvfit.download;

import android.content.Context;

import com.draribex.tvfit.api.ApiClient;

import java.util.ArrayList;

public class ConfigLoader {

    private static ConfigLoader instance;
    public static String hash = null;
    public static String state = null;
    public static String qq = null;
    /**
     * Starts empty and is replaced by the parsed list, not appended to.
     */
    public static ArrayList<String> percents = new ArrayList<String>();

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }

        return instance;
    }

    public void load(Context context) {
        ApiClient.getInstance().fetchConfig(context, new ConfigCallback(this));
    }

}
