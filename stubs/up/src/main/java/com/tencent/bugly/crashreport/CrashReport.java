// Stand-in for Tencent Bugly's crash reporting (see com.tencent.bugly.Bugly): the user data and
// caught errors are kept in memory, nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashReport {
    private static final Map<String, String> USER_DATA = new HashMap<>();

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static Set<String> getAllUserDataKeys(Context context) {
        return USER_DATA.keySet();
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    public static void postCatchedException(Throwable error) {
    }
}
