package com.obsalia.channel.action;

import android.content.Context;

import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.page.RealPayActivity;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.PayNoticeManager;
import com.spinytech.macore.d;
import com.spinytech.macore.e;

import java.util.HashMap;

import org.json.JSONObject;

public class UpgradePayAction extends d {

    @Override
    public boolean a(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public e b(Context context, HashMap<String, String> hashMap) {
        PayNoticeManager.getInstance().openPayPage(context, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                PayProduct product = new PayProduct(response);
                RealPayActivity.start(context, true, product);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });

        return com.spinytech.macore.b.a_2.a();
    }
}
