// Stand-in for the ModularizationArchitecture router (not served): router.b_2 = the local router of the
// process. a(app) gives it, a(name, provider) registers a provider, a(ctx, provider, action, params)
// runs an action.
package com.spinytech.macore.router;

import android.app.Application;
import android.content.Context;

import com.spinytech.macore.d;
import com.spinytech.macore.e;
import com.spinytech.macore.g;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static b_2 instance;
    private final Map<String, g> providers = new HashMap<>();

    public static synchronized b_2 a(Application application) {
        if (instance == null) instance = new b_2();
        return instance;
    }


    public void a(String name, g provider) {
        providers.put(name, provider);
    }

    public e a(Context context, String provider, String action, HashMap<String, String> params) {
        g found = providers.get(provider);
        d target = found == null ? null : found.b(action);
        if (target == null) {
            return new e(e.NOT_FOUND, "no action " + provider + "/" + action, null);
        }
        return target.b(context, params == null ? new HashMap<String, String>() : params);
    }
}
