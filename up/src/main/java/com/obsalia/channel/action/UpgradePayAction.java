/*
 * Asks PayNoticeManager for the product to offer and, when its JSON arrives, opens the payment
 * page for that product with the flag argument true. The success result is built before any
 * response comes back, so it only means the request went out.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.page.RealPayActivity;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.PayNoticeManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

import org.json.JSONObject;

public class UpgradePayAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        PayNoticeManager.getInstance().openPayPage(context, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The whole response object is read as one product.
                PayProduct product = new PayProduct(response);
                RealPayActivity.start(context, true, product);
            }

            // A failed fetch opens no page and tells the caller nothing.
            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });

        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
