package com.seldetec.up.download;

import com.seldetec.up.provider.MainProvider;
import com.spinytech.macore.a.a_2;
import com.spinytech.macore.router.b_2;

public class RouterRegistrar extends a_2 {

    @Override
    public void a() {
        // The superclass call runs first so its setup precedes the registration below.
        super.a();
        // register the main provider with the router
        b_2.a(this.a).a("provider_main", new MainProvider());
    }
}
