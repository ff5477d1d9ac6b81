/*
 * Opens the package list screen, passing on the caller's source page, and reports success as soon
 * as the screen is launched.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalia.channel.page.PayPackageActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

public class PayAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        Intent intent = new Intent(context, PayPackageActivity.class);
        // Android rejects starting an activity from a non-Activity context unless this flag is
        // set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("FROM_PAGE", hashMap.get("FROM_PAGE"));
        context.startActivity(intent);
        // Success only means the screen was started, not that anything was paid.
        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
