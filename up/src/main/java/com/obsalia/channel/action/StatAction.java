/*
 * Accepts the stat action but adds no behaviour of its own: the two-argument invoke forwards to
 * the three-argument form with a null extra object, which defers to the MaAction base.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

public class StatAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        return invoke(context, hashMap, null);
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap, Object o) {
        return super.invoke(context, hashMap, o);
    }
}
