// Stand-in for the ModularizationArchitecture router (not served): g = a provider, a named set of
// actions. a() registers them through a(name, action); b(name) finds one.
package com.spinytech.macore;

import java.util.HashMap;
import java.util.Map;

public abstract class g {
    private final Map<String, d> actions = new HashMap<>();

    public g() {
        a();
    }

    protected abstract void a();

    protected void a(String name, d action) {
        actions.put(name, action);
    }

    public d b(String name) {
        return actions.get(name);
    }
}
