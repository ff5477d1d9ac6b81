/*
 * Hands the splash flow to SplashLauncher and returns success at once; the result says nothing
 * about how the splash ends.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.seldetec.common.splash.SplashLauncher;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

public class SplashAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        // False marks this action as synchronous.
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        SplashLauncher.start(context);
        return new MaActionResult.Builder().code(MaActionResult.CODE_SUCCESS).msg("success").build();
    }
}
