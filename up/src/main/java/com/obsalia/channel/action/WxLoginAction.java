/*
 * Starts the login screen, optionally handing it a product parsed from JSON, and launches it
 * either plainly or for a result when the caller supplies a request code.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.page.WxLoginActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        Intent i = new Intent(context, WxLoginActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String requestCode  = hashMap.get("act_request_code");
        String payModelJson = hashMap.get("qr_pay_product_model");
        // Bad JSON is only logged; the screen then opens without a product.
        if (!TextUtils.isEmpty(payModelJson)) {
            try {
                PayProduct model = new PayProduct(new JSONObject(payModelJson));
                i.putExtra("OBJ_PAY_MODEL", model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // a request code means the caller expects a result
        if (!TextUtils.isEmpty(requestCode)) {
            // The code must be decimal text such as "101"; anything else makes parseInt throw
            // NumberFormatException out of invoke.
            int reqCode = Integer.parseInt(requestCode);
            // startActivityForResult exists only on Activity, so a request code with a
            // non-Activity context starts no screen.
            if (context instanceof Activity) {
                i.putExtra("from_page", requestCode);
                ((Activity)context).startActivityForResult(i, reqCode);
            }
        } else {
            context.startActivity(i);
        }
        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
