/*
 * Reads the user's id, access token and formal status from preferences, with defaults of 0, an
 * empty string and 0.
 */
package com.seldetec.up.common.user;

import android.content.Context;

import com.seldetec.common.async.PreferenceUtil;

public class UserPrefs {
    public static int getFormalStatus(Context context) {
        return (int) PreferenceUtil.getPreference(context, "USER_FORMAL_STATUS", 0);
    }

    public static String getAccessToken(Context context) {
        return (String) PreferenceUtil.getPreference(context, "USER_ACCESS_TOKEN", "");
    }

    public static int getUserId(Context context) {
        return (int) PreferenceUtil.getPreference(context, "USER_ID", 0);
    }

    public static boolean isLoggedIn(Context context) {
        // A null context gives false before any preference is read; otherwise both a non-zero user
        // id and a non-null token are required.
        return context != null && (getUserId(context) != 0) && (getAccessToken(context) != null);
    }

    public static boolean isFormal(Context context) {
        return getFormalStatus(context) == 1;
    }
}
