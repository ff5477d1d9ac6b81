/*
 * Exposes the upgrade check as its only action, under the key action_update.
 */
package com.obsalia.channel;

import com.obsalia.channel.action.UpdateAction;
import com.spinytech.macore.MaProvider;

public class UpdateProcess extends MaProvider {

    @Override
    protected void registerActions() {
        registerAction("action_update", new UpdateAction());
    }
}
