/*
 * When the application logic is created, registers an ActionProcess under the name provider_main
 * with the LocalRouter for mApplication, after the base onCreate runs.
 */
package com.seldetec.up.download;

import com.obsalia.channel.ActionProcess;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class RouterRegistrar extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        // register the main provider with the router
        LocalRouter.getInstance(mApplication).registerProvider("provider_main", new ActionProcess());
    }
}
