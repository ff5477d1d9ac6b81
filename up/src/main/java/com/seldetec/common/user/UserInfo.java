package com.seldetec.common.user;

import android.content.Context;

import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.up.common.user.UserPrefs;

import org.json.JSONObject;

/**
 * The signed-in user, kept in the "preference" file under the keys UserPrefs reads (USER_ID,
 * USER_ACCESS_TOKEN, USER_FORMAL_STATUS). The user answers (api/user, api/user/wxuser) carry uid, token,
 * nickname, avatar, formal (1 = paid member), pay_count, pay_date (yyyy/MM/dd, end of the paid period),
 * pay_level, coupons, customized and trial; a key that is absent leaves its stored value as it is.
 * The pages call the same values under several names; each name below says which value it is.
 */
public class UserInfo {
    private static final String[][] FIELDS = {
            {"uid", "USER_ID", "int"}, {"token", "USER_ACCESS_TOKEN", "string"}, {"formal", "USER_FORMAL_STATUS", "int"},
            {"nickname", "USER_NICKNAME", "string"}, {"avatar", "USER_AVATAR", "string"}, {"pay_count", "USER_PAY_COUNT", "int"},
            {"pay_date", "USER_PAY_DATE", "string"}, {"pay_level", "USER_PAY_LEVEL", "int"}, {"coupons", "USER_COUPONS", "int"},
            {"customized", "USER_CUSTOMIZED", "bool"}, {"trial", "USER_TRIAL", "bool"}};

    private UserInfo() {
    }

    public static void saveUserInfo(Context context, JSONObject json) {
        for (String[] field : FIELDS) {
            if (!json.has(field[0])) continue;
            Object value = "int".equals(field[2]) ? (Object) json.optInt(field[0])
                    : "bool".equals(field[2]) ? (Object) json.optBoolean(field[0]) : json.optString(field[0]);
            PreferenceUtil.putPreference(context, field[1], value);
        }
    }

    public static void clearUserInfo(Context context) {
        for (String[] field : FIELDS) {
            Object empty = "int".equals(field[2]) ? (Object) 0 : "bool".equals(field[2]) ? (Object) false : "";
            PreferenceUtil.putPreference(context, field[1], empty);
        }
    }

    public static void clearAccount(Context context) {
        clearUserInfo(context);
    }

    public static int getUserId(Context context) {
        return UserPrefs.getUserId(context);
    }

    public static int getUid(Context context) {
        return getUserId(context);
    }

    public static String getAccessToken(Context context) {
        return UserPrefs.getAccessToken(context);
    }

    public static boolean isLoggedIn(Context context) {
        return UserPrefs.isLoggedIn(context);
    }

    /** A paid member: formal status 1. */
    public static boolean isPaid(Context context) {
        return UserPrefs.isFormal(context);
    }

    public static boolean isPayed(Context context) {
        return isPaid(context);
    }

    public static boolean isPaidUser(Context context) {
        return isPaid(context);
    }

    public static boolean isVip(Context context) {
        return isPaid(context);
    }

    public static boolean isMember(Context context) {
        return isPaid(context);
    }

    /** Follows the WeChat official account (request 772, the follow page; stored by setSubscribed). */
    public static boolean isSubscribed(Context context) {
        return (Boolean) PreferenceUtil.getPreference(context, "WECHAT_FOLLOWED", false);
    }

    /** A running trial: unlocks the lessons marked for trial users (type / lock_mode 2). */
    public static boolean isTrialMode(Context context) {
        return (Boolean) PreferenceUtil.getPreference(context, "USER_TRIAL", false);
    }

    public static boolean isTrialActive(Context context) {
        return isTrialMode(context);
    }

    /** A running trial, or the followed WeChat account: unlocks the type-2 lessons. */
    public static boolean hasLessonAccess(Context context) {
        return isTrialMode(context) || isSubscribed(context);
    }

    public static boolean isCustomized(Context context) {
        return (Boolean) PreferenceUtil.getPreference(context, "USER_CUSTOMIZED", false);
    }

    public static String getAvatarUrl(Context context) {
        return (String) PreferenceUtil.getPreference(context, "USER_AVATAR", "");
    }

    public static String getUserName(Context context) {
        return (String) PreferenceUtil.getPreference(context, "USER_NICKNAME", "");
    }

    public static int getPayCount(Context context) {
        return (Integer) PreferenceUtil.getPreference(context, "USER_PAY_COUNT", 0);
    }

    public static String getPayDate(Context context) {
        return (String) PreferenceUtil.getPreference(context, "USER_PAY_DATE", "");
    }

    public static int getPayLevel(Context context) {
        return (Integer) PreferenceUtil.getPreference(context, "USER_PAY_LEVEL", 0);
    }

    public static int getCouponCount(Context context) {
        return (Integer) PreferenceUtil.getPreference(context, "USER_COUPONS", 0);
    }

    public static void saveOrderId(Context context, String orderId) {
        PreferenceUtil.putPreference(context, "USER_ORDER_ID", orderId);
    }

    public static void setSubscribed(Context context, boolean followed) {
        PreferenceUtil.putPreference(context, "WECHAT_FOLLOWED", followed);
    }

    public static void saveSubscribed(Context context, boolean followed) {
        setSubscribed(context, followed);
    }
}
