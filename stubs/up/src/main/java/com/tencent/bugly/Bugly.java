// Stand-in for Tencent Bugly (its served aar, crashreport_upgrade 1.4.2, fails bytecode verification
// under this machine's Robolectric): init only records the app id; no crash or upgrade service runs.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String id, boolean debug, BuglyStrategy strategy) {
        appId = id;
    }
}
