/*
 * Static entry points for the app's server calls: each method first checks that ApiClient is
 * initialized, builds a map of string parameters where the call has any, and hands a relative
 * endpoint path with the caller's callback to ApiClient.sendApiRequest. Two methods differ: getUrl
 * fetches an absolute URL with the client's headers, and postRequest returns the Call that
 * ApiClient creates so the caller holds it.
 */
package com.seldetec.up.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.CallCallback;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class ApiRequests {
    /**
     * Called at the start of every request method, so no request is built before ApiClient is set
     * up.
     */
    protected static void ensureInit() {
        ApiClient.checkInitialized();
    }

    public static void loadHome(Context context, JsonCallback callback) {
        ensureInit();
        ApiClient.sendApiRequest(context, "api/lesson/home", null, callback);
    }

    public static void loadLessonDetail(Context context, String lessonId, String lessonKey, String openFrom, JsonCallback callback) {
        ensureInit();
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        // The lesson key is sent under the uid parameter, and open_from is added only when it is
        // non-empty, so a null or empty value leaves the key out.
        params.put("uid", lessonKey);
        if (!TextUtils.isEmpty(openFrom)) {
            params.put("open_from", openFrom);
        }
        ApiClient.sendApiRequest(context, "api/lesson/detail", params, callback);
    }

    /** The splash ad: img, action, router and the pay page backgrounds wxpic / alipic. */
    public static void getSplashAd(Context context, JsonCallback callback) {
        ensureInit();
        ApiClient.sendApiRequest(context, "api/set/splash", null, callback);
    }

    public static void getUrl(Context context, String url, JsonCallback callback) {
        ensureInit();
        // HttpUrl.parse returns null when the string is not a well-formed http or https URL, and
        // that null is passed on to sendUrlRequest as it is.
        ApiClient.sendUrlRequest(HttpUrl.parse(url), ApiClient.buildHeaders(context), callback);
    }

    public static Call postRequest(String url, CallCallback callback) {
        ensureInit();
        return ApiClient.createCall(url, callback);
    }

    public static void loadScreenSettings(Context context, JsonCallback callback) {
        ensureInit();
        ApiClient.sendApiRequest(context, "api/set/screen", null, callback);
    }
    public static void loadPrompt(Context context, ApiCallback callback) {
        ensureInit();
        Map<String, String> params = new HashMap<>();
        // The current user id is sent as a decimal string, e.g. id 42 becomes uid=42; loadLottery
        // and loadLotteryTicket send it the same way.
        params.put("uid", String.valueOf(UserInfo.getUserId(context)));
        ApiClient.sendApiRequest(context, "api/set/prompt", params, callback);
    }

    public static void loadLottery(Context context, ApiCallback callback) {
        ensureInit();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUserId(context)));
        ApiClient.sendApiRequest(context, "api/lottery", params, callback);
    }

    public static void loadLotteryTicket(Context context, ApiCallback callback) {
        ensureInit();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUserId(context)));
        ApiClient.sendApiRequest(context, "api/lottery/ticket", params, callback);
    }

    public static void loadSpecialTopic(Context context, int classId, JsonCallback callback) {
        ensureInit();
        Map<String, String> params = new HashMap<>();
        params.put("class_id", String.valueOf(classId));
        ApiClient.sendApiRequest(context, "api/lesson/zhuanti", params, callback);
    }
}
