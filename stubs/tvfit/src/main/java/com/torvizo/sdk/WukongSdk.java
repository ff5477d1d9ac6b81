/* Stand-in for the vendor's device SDK (not to be had): initialising it only records the key. */
package com.torvizo.sdk;

import android.content.Context;

public class WukongSdk {
    public static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }
}
