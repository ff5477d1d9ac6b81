package com.draribex.tvfit.util;

import android.content.Context;

/**
 * Analytics helper of the newer screens: one named event through the analytics SDK.
 */
public class AppUtils {
    public static void onEvent(Context context, String eventId) {
        com.umeng.a.b_2.a(context, eventId);
    }
}
