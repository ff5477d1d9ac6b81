/*
 * Opens the payment page for a VIP plan, forwarding the source page, an optional upgrade flag and
 * an optional product passed as JSON text in the params map. A missing or empty optional key just
 * leaves the matching extra off the intent.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.page.RealPayActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VipMealAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        Intent intent = new Intent(context, RealPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String fromPage = hashMap.get("FROM_PAGE");
        String isUpdate = hashMap.get("IS_UPDATE_VIP");
        intent.putExtra("FROM_PAGE", fromPage);
        // The flag is set only when a value is given; any text but exactly "true", such as "TRUE"
        // or "1", becomes false.
        if (!TextUtils.isEmpty(isUpdate)) {
            intent.putExtra("IS_UPDATE_VIP", isUpdate.equals("true"));
        }

        String payModelJson = hashMap.get("qr_pay_product_model");
        if (!TextUtils.isEmpty(payModelJson)) {
            // Malformed JSON is only logged and the page still opens, just without a preset
            // product.
            try {
                PayProduct model = new PayProduct(new JSONObject(payModelJson));
                intent.putExtra("OBJ_PAY_MODEL", model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        context.startActivity(intent);
        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
