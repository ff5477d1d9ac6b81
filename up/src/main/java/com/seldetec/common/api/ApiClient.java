/*
 * Builds every request of the app's API from shared static state and hands it to a single
 * HttpClient. initialize must run first with a host and scheme, and optionally a port and pinned
 * hashes; init supplies the channel, version code and source that are sent as c, v and f. Each
 * request method either builds a url from host, scheme, port, path and parameters, or takes a full
 * url, then adds per-request headers from buildHeaders and queues the call so the callback
 * receives the answer. Most endpoint methods add uid or deviceid before calling sendApiRequest or
 * postJson.
 */
package com.seldetec.common.api;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.CallCallback;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ChannelUtils;
import com.seldetec.common.async.DeviceUtils;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Static client for the app's HTTP API.
 */
public class ApiClient {

    /**
     * Null until initialize. Every request path goes through checkInitialized and throws
     * IllegalStateException before that.
     */
    private static HttpClient httpClient;
    /**
     * Only initialize sets these, and it refuses an empty host or scheme; sendApiRequest and
     * postJson read them on each call.
     */
    private static String host;
    private static String scheme;
    /**
     * A value of 0 or less means no explicit port, so buildUrl keeps the scheme's default.
     */
    private static int port;
    /**
     * These three are public and mutable; addCommonParams reads them on every call, so a later
     * change affects later requests.
     */
    public static String channel;
    public static String versionCode;
    public static String appFrom;

    /**
     * Collects settings for initialize, which reads them only the first time it succeeds.
     */
    public static class RequestConfig {
        private String host;
        private String scheme;
        private int port;
        private List<String> certificateHashes;
        private File certificateFile;

        public void setHost(String host) {
            this.host = host;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setCertificateFile(File certificateFile) {
            this.certificateFile = certificateFile;
        }

        public void addCertificateHash(String hash) {
            // The list is created on first add, so a config with no hashes keeps null and
            // initialize skips pinning.
            if (certificateHashes == null) {
                certificateHashes = new ArrayList<>();
            }
            certificateHashes.add(hash);
        }
    }

    /**
     * With a null context, channel, versionCode and appFrom stay as they were (null before the
     * first call), and those values go into every request.
     */
    public static void init(Context context, String from) {
        if (context != null) {
            appFrom = from;
            // The version code is stored as text: a build with code 12 is sent as v=12.
            channel = ChannelUtils.getChannel(context);
            versionCode = String.valueOf(FileUtil.getVersionCode(context));
        }
    }

    /**
     * c, v and f are added only when absent, so a value set by the caller wins, as in
     * getHighProduct. A null map is replaced by a new one; otherwise the given map is changed and
     * returned.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // containsKey is used rather than a null check, so a key the caller set to null keeps its
        // null value.
        if (!params.containsKey("c")) {
            params.put("c", channel);
        }
        if (!params.containsKey("v")) {
            params.put("v", versionCode);
        }
        if (!params.containsKey("f")) {
            params.put("f", appFrom);
        }
        return params;
    }

    /**
     * The existing query is not inspected, so a url that already has c, v or f gets a second copy
     * of that parameter.
     */
    public static HttpUrl appendCommonParams(HttpUrl url) {
        // Starting from null gives a fresh map that holds only c, v and f.
        Map<String, String> params = addCommonParams(null);

        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Sends deviceid and the current uid, as text, plus the common parameters to api/productlist.
     */
    public static void getProductList(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String deviceid = DeviceUtils.getDeviceId(context);
        params.put("deviceid", deviceid);
        params.put("uid", String.valueOf(UserInfo.getUid(context)));

        sendApiRequest(context, "api/productlist", params, callback);

    }

    /**
     * Most request paths call this first, so a missing initialize fails at once on the caller's
     * thread.
     */
    public static void checkInitialized() {
        if (httpClient == null) {
            throw new IllegalStateException("APIClient not initialized");
        }
    }

    /**
     * Only the first call with a host and scheme takes effect, and later configs are ignored.
     * Hashes are passed only when at least one was added.
     */
    public static void initialize(RequestConfig requestConfig) {
        if(httpClient == null) {
            httpClient = new HttpClient();
            // Pinning is applied before the host check, so this client is dropped if that check
            // fails.
            if(requestConfig.certificateHashes != null && !requestConfig.certificateHashes.isEmpty()) {
                httpClient.setCertificateHashes(requestConfig.certificateHashes);
            }
            host = requestConfig.host;
            scheme = requestConfig.scheme;
            port = requestConfig.port;
            // httpClient is reset to null before throwing, so a later initialize with a valid
            // config can still run.
            if(TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                httpClient = null;
                throw new IllegalStateException("API Uri not initialized");
            }
            httpClient.setCertificateFile(requestConfig.certificateFile);
        }
    }

    /**
     * Built per request, so the current device id and token are sent. The token goes after "Bearer
     * ".
     */
    public static Header[] buildHeaders(Context context) {
        // The header order is deviceid, Accept, Authorization; HttpClient sets each with header(),
        // which replaces rather than adds, and sends a null value as an empty string.
        return new Header[] {
                new Header("deviceid", DeviceUtils.getDeviceId(context)),
                new Header("Accept", "application/json"),
                new Header("Authorization", "Bearer " + UserInfo.getAccessToken(context))
        };
    }

    /**
     * host and scheme come from the arguments, but port is always the static one from initialize.
     */
    public static void sendRequest(String host, String scheme, String apiPath, Map<String, String> params,
                                   Header[] headers, @NonNull ApiCallback callback) {
        checkInitialized();
        // Common parameters are merged into params, so a caller's non-null map gains c, v and f.
        HttpUrl apiUrl = buildUrl(host, scheme, apiPath, params);
        httpClient.get(apiUrl, headers, callback);
    }

    /**
     * Host and port come from the given url. Only the common parameters are added.
     */
    public static void sendUrlRequest(HttpUrl apiPath, Header[] headers, ApiCallback callback) {
        checkInitialized();
        apiPath = appendCommonParams(apiPath);
        httpClient.get(apiPath, headers, callback);
    }


    /**
     * Uses the configured host and scheme, with headers built from context; most endpoint methods
     * go through here.
     */
    public static void sendApiRequest(Context context, String apiPath, Map<String, String> params,
                                      @NonNull ApiCallback callback) {
        sendRequest(host, scheme, apiPath, params, buildHeaders(context), callback);
    }

    public static void sendJsonRequest(String host, String scheme, String apiPath, String jsonStr,
                                       Header[] headers, @NonNull ApiCallback callback) {
        checkInitialized();
        // The body is the raw JSON string with the text/json media type; c, v and f go only into
        // the url, through buildUrl.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), jsonStr);
        // Null params still gives c, v and f in the query, because addCommonParams replaces null
        // with a new map.
        HttpUrl apiUrl = buildUrl(host, scheme, apiPath, null);
        httpClient.post(apiUrl, requestBody, headers, callback);
    }

    public static void postJson(Context context, String apiPath, String jsonStr, @NonNull ApiCallback callback) {
        sendJsonRequest(host, scheme, apiPath, jsonStr, buildHeaders(context), callback);
    }

    /**
     * Unlike the other request methods, this adds no common parameters to the url.
     */
    public static void postJsonToUrl(HttpUrl apiUrl, Header[] headers, String jsonStr, ApiCallback callback) {
        checkInitialized();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), jsonStr);
        httpClient.post(apiUrl, requestBody, headers, callback);
    }

    /**
     * Downloads send no headers and no common parameters; HttpUrl.parse returns null for a string
     * it cannot parse.
     */
    public static Call createCall(String url, CallCallback callback) {
        checkInitialized();
        // The Call is returned so the caller can cancel the download.
        return httpClient.enqueue(HttpUrl.parse(url), callback);
    }

    private static HttpUrl buildUrl(String host, String scheme, String apiPath, @Nullable Map<String, String> params) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().host(host).scheme(scheme);
        if(port > 0) {
            urlBuilder.port(port);
        }
        // addPathSegments splits on '/', so "api/sync/gethistory" becomes three path segments.
        urlBuilder.addPathSegments(apiPath);
        params = addCommonParams(params);
        // After addCommonParams the map is never null and holds at least c, v and f, so each entry
        // becomes one query parameter.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return urlBuilder.build();
    }

    public static String getHost() {
        return host;
    }

    public static String getScheme() {
        return scheme;
    }

    /**
     * Requests api/setting/<functionName>/switch with uid; for example, functionName "push" gives
     * api/setting/push/switch.
     */
    public static void switchSetting(Context context, String functionName, ApiCallback callback){
        checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));

        // functionName becomes path segments, so a name containing '/' adds extra segments.
        sendApiRequest(context, "api/setting/" + functionName + "/switch", params, callback);
    }

    public static void getLessonClassMore(Context context, ApiCallback callback){
        checkInitialized();
        // With null params, only the common parameters are sent.
        sendApiRequest(context, "api/lesson/classmore", null, callback);
    }

    public static void getUpdateInfo(Context context, JsonCallback jsonCallback) {
        checkInitialized();
        // v is set here, so addCommonParams keeps this value; it matches what init stores, and it
        // is still sent if init never ran.
        int versionCode = FileUtil.getVersionCode(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("v", String.valueOf(versionCode));
        sendApiRequest(context, "api/update/info", params, jsonCallback);
    }

    public static void cleanUserDz(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        sendApiRequest(context, "api/user/dzclean", params, callback);
    }

    public static void getDingzhiLessons(Context context, JsonCallback callback) {
        checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        sendApiRequest(context, "api/lesson/dingzhi", params, callback);
    }

    public static void getUser(Context context, String uid, ApiCallback callback){
        checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        sendApiRequest(context, "api/user", params, callback);
    }

    public static void getUserInfo(Context context, HashMap<String, String> params, JsonCallback callback)
    {
        checkInitialized();
        // Writes uid into the caller's map, which must be non-null and mutable.
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        sendApiRequest(context, "api/user/info", params, callback);
    }

    public static void getSettingInit(Context context, ApiCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));

        sendApiRequest(context, "api/setting/init", params, callback);
    }

    /**
     * Unlike the reads, history goes by POST as a JSON body. type is sent under "mode", and each
     * value is made a string first, so progress 90 is sent as "90".
     */
    public static void addHistory(Context context, String lessonId, int type, int progress, JsonCallback callback){
        checkInitialized();
        HashMap param=new HashMap();
        param.put("uid",String.valueOf(UserInfo.getUid(context)));
        param.put("lesson_id",lessonId);
        param.put("mode",String.valueOf(type));
        param.put("progress",String.valueOf(progress));


        JSONObject jsonObject = new JSONObject(param);
        postJson(context,"api/sync/addhistory", jsonObject.toString(), callback);


    }


    public static void getHistory(Context context,  JsonCallback callback)
    {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        sendApiRequest(context, "api/sync/gethistory", params, callback);
    }

    public static void cleanHistory(Context context, JsonCallback callback)
    {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        sendApiRequest(context, "api/sync/history/clean", params, callback);
    }

    /**
     * The user is looked up by device id only, without uid.
     */
    public static void getWechatUser(Context context, JsonCallback callback) {
        checkInitialized();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        sendApiRequest(context, "api/wechat/user", params, callback);
    }

    public static void getHighProduct(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        // Channel is set here, so addCommonParams leaves this c in place.
        params.put("c", ChannelUtils.getChannel(context));
        sendApiRequest(context, "api/pay/highproduct", params, callback);
    }

    /** Whether the user follows the WeChat account: the answer of api/wechat/user ("subscribe"). */
    public static void getSubscribeStatus(Context context, JsonCallback callback) {
        // Sends the same request with the same callback as getWechatUser; the caller reads the
        // subscribe state from that answer.
        getWechatUser(context, callback);
    }

    public static void getTopLesson(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The channel is set explicitly, so this c wins over the stored one in addCommonParams.
        params.put("c", ChannelUtils.getChannel(context));
        sendApiRequest(context, "api/get/toplesson", params, callback);
    }

    /** The popup offered when leaving: api/get/mappop. */
    public static void getMapPop(Context context, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", ChannelUtils.getChannel(context));
        sendApiRequest(context, "api/get/mappop", params, callback);
    }
}
