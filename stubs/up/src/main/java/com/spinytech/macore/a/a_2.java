// Stand-in for the ModularizationArchitecture router (not served): a.a_2 = the application logic of a
// module. The application sets a and calls a() once at start.
package com.spinytech.macore.a;

import android.app.Application;

public class a_2 {
    protected Application a;

    public void a(Application application) {
        a = application;
        a();
    }

    public void a() {
    }
}
