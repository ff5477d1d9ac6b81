// Stand-in for the ModularizationArchitecture router (com.spinytech.ma:macore, not served). MaAction = an
// action: isAsync(...) says whether it runs asynchronously, invoke(...) runs it, invoke(..., Object) runs
// it with an object argument.
package com.spinytech.macore;

import android.content.Context;

import java.util.HashMap;

public abstract class MaAction {
    public abstract boolean isAsync(Context context, HashMap<String, String> requestData);

    public abstract MaActionResult invoke(Context context, HashMap<String, String> requestData);

    public MaActionResult invoke(Context context, HashMap<String, String> requestData, Object object) {
        return new MaActionResult.Builder().code(MaActionResult.CODE_NOT_IMPLEMENT)
                .msg("object invoke not implemented").build();
    }
}
