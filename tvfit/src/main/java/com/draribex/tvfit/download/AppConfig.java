/*
 * Holds app-wide configuration in static fields that stay null until a fetch succeeds. getInstance
 * lazily creates one shared instance under a class lock. load passes that instance and the context
 * to an AppConfigCallback, which writes parsed values back into these statics.
 */
package com.draribex.tvfit.download;

import android.content.Context;

import com.draribex.tvfit.api.ApiClient;

import java.util.ArrayList;

public class AppConfig {
    private static AppConfig instance;


    public static String hash = null;
    public static String state = null;
    public static String qq = null;
    /**
     * Starts as an empty list, and the callback then replaces it with the parsed list.
     */
    public static ArrayList<String> percent = new ArrayList();

    public static String splashBg = null;
    public static String freeBg = null;
    public static String qrCode = null;
    private AppConfig() {

    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }
    /**
     * Returns immediately; values arrive later on the callback.
     */
    public void load(Context context) {
        ApiClient.getInstance().fetchConfig(context, new AppConfigCallback(this, context));
    }
}
