/*
 * Triggers the upgrade check through UpgradeHelper and returns success at once, before any dialog
 * or download finishes.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;

import com.obsalia.channel.log.UpgradeHelper;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

public class UpdateAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        // The caller must pass an Activity here, because the helper shows a dialog on it.
        UpgradeHelper.checkUpgrade((Activity) context);
        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
