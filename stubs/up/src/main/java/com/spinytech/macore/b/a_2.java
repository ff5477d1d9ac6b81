// Stand-in for the ModularizationArchitecture router (not served): b.a_2.a() = a success result.
package com.spinytech.macore.b;

import com.spinytech.macore.e;

public class a_2 {
    public static e a() {
        return new e(e.SUCCESS, "success", null);
    }
}
