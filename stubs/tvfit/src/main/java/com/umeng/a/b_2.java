/*
 * Stand-in for the Umeng analytics SDK under the short names the tvfit code calls
 * (a/b = page end/start, c = online config update, a(ctx,id[,label]) = event, b(ctx,key) = online parameter).
 */
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class b_2 {
    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void c(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void a(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static String b(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }
}
