/*
 * Builds the parameter map for each login, product and payment endpoint and hands it to
 * ApiClient.sendApiRequest with the caller's callback, so results arrive asynchronously through
 * that callback. Each request carries the device id, except logout, which sends no parameters. The
 * three WeChat login calls first run ApiClient.checkInitialized; the product and payment calls
 * skip that check and also send the user id.
 */
package com.obsalia.channel.api;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ChannelUtils;
import com.seldetec.common.async.DeviceUtils;
import com.seldetec.common.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ServerApi {

    public static void wxLogin(Context context, final JsonCallback callback) {
        ApiClient.checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));

        ApiClient.sendApiRequest(context, "api/user/wxlogin", params, callback);
    }

    public static void fetchWxQrCode(Context context, final JsonCallback callback) {
        ApiClient.checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));

        ApiClient.sendApiRequest(context, "api/wechat/qrcode", params, callback);
    }


    public static void fetchWxUser(Context context, final JsonCallback callback) {
        ApiClient.checkInitialized();

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));

        ApiClient.sendApiRequest(context, "api/user/wxuser", params, callback);
    }

    public static void fetchProductList(Context context, JsonCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        // String.valueOf turns the id into text, so an id of 42 is sent as "42".
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        // Product lists are requested per channel, under the key c.
        params.put("c", ChannelUtils.getChannel(context));

        ApiClient.sendApiRequest(context, "api/lt/productlist", params, callback);
    }

    public static void wxPay(Context context, String productId, boolean isUpdateVip, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        params.put("pid", productId);
        // True goes out as "1", false as "0".
        params.put("isupdatevip", isUpdateVip ? "1" : "0");

        ApiClient.sendApiRequest(context, "api/pay/wxtrade", params, callback);
    }

    /**
     * Same parameters as wxPay; only the endpoint differs.
     */
    public static void aliPay(Context context, String productId, boolean isUpdateVip, JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        params.put("uid", String.valueOf(UserInfo.getUid(context)));
        params.put("pid", productId);
        params.put("isupdatevip", isUpdateVip ? "1" : "0");

        ApiClient.sendApiRequest(context, "api/pay/alitrade", params, callback);
    }

    public static void logout(Context context, ApiCallback callback) {
        // The cast picks the Map overload of sendApiRequest for the null parameter map.
        ApiClient.sendApiRequest(context, "api/user/logout", (Map<String, String>) null, callback);
    }
}
