// Stand-in for the ModularizationArchitecture router (not served): MaProvider = a provider, a named set
// of actions. registerActions() registers them through registerAction(name, action); findAction(name)
// finds one.
package com.spinytech.macore;

import java.util.HashMap;
import java.util.Map;

public abstract class MaProvider {
    private final Map<String, MaAction> actions = new HashMap<>();

    public MaProvider() {
        registerActions();
    }

    protected abstract void registerActions();

    protected void registerAction(String name, MaAction action) {
        actions.put(name, action);
    }

    public MaAction findAction(String name) {
        return actions.get(name);
    }
}
