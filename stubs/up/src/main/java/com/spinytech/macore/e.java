// Stand-in for the ModularizationArchitecture router (not served): e = the result of an action.
package com.spinytech.macore;

public class e {
    public static final int SUCCESS = 0;
    public static final int NOT_IMPLEMENTED = 1;
    public static final int NOT_FOUND = 2;
    public final int code;
    public final String msg;
    public final Object data;

    public e(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
