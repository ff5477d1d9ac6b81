package com.draribex.tvfit.util;

import android.app.Activity;
import android.content.Context;

import com.draribex.tvfit.download.PushUtils;

/**
 * Page-time tracking of the newer screens; the same calls the older screens make through PushUtils.
 */
public class PageTracker {
    public static void onPageStart(Activity activity, String pageName) {
        PushUtils.setAlias(activity, pageName);
    }

    public static void onPageEnd(Context context) {
        PushUtils.unregisterPush(context);
    }
}
