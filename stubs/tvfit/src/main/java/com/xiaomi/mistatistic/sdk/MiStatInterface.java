/* Stand-in for the Xiaomi MiStat analytics SDK (not served by any registry): page records go to the log. */
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MiStatInterface {
    private static final String TAG = "MiStat";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void recordPageStart(Activity activity, String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void recordPageEnd() {
        Log.d(TAG, "page end");
    }
}
