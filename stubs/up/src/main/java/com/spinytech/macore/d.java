// Stand-in for the ModularizationArchitecture router (com.spinytech.ma:macore, not served), under the
// short names the app's compiled callers use. d = an action: a(...) says whether it runs asynchronously,
// b(...) runs it, a(..., Object) runs it with an object argument.
package com.spinytech.macore;

import android.content.Context;

import java.util.HashMap;

public abstract class d {
    public abstract boolean a(Context context, HashMap<String, String> params);

    public abstract e b(Context context, HashMap<String, String> params);

    public e a(Context context, HashMap<String, String> params, Object object) {
        return new e(e.NOT_IMPLEMENTED, "object invoke not implemented", null);
    }
}
