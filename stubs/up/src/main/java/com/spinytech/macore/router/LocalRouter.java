// Stand-in for the ModularizationArchitecture router (not served): LocalRouter = the router of the
// process. getInstance(app) gives it, registerProvider(name, provider) registers a provider,
// route(ctx, provider, action, params) runs an action (named here directly, not by a RouterRequest) and
// answers its result.
package com.spinytech.macore.router;

import android.app.Application;
import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;
import com.spinytech.macore.MaProvider;

import java.util.HashMap;
import java.util.Map;

public class LocalRouter {
    private static LocalRouter instance;
    private final Map<String, MaProvider> providers = new HashMap<>();

    public static synchronized LocalRouter getInstance(Application application) {
        if (instance == null) instance = new LocalRouter();
        return instance;
    }


    public void registerProvider(String name, MaProvider provider) {
        providers.put(name, provider);
    }

    public MaActionResult route(Context context, String provider, String action, HashMap<String, String> params) {
        MaProvider found = providers.get(provider);
        MaAction target = found == null ? null : found.findAction(action);
        if (target == null) {
            return new MaActionResult.Builder().code(MaActionResult.CODE_NOT_FOUND)
                    .msg("no action " + provider + "/" + action).build();
        }
        return target.invoke(context, params == null ? new HashMap<String, String>() : params);
    }
}
