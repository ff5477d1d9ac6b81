package com.seldetec.common.async;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Base of the analytics helper: what the pay tracker and the pages report through it. The plain
 * methods report nothing; TalkingDataAnalytics fills them in.
 */
public class ApplicationHooks {
    public String defaultChannel = "dailyup";

    protected ApplicationHooks() {
    }

    public void updateUserData(Context context) {
    }

    public void trackEventWithLabel(String event, String label) {
    }

    public void trackOrder(Context context, SdkConfig config) {
    }

    /** Callbacks that start and end a page view for each screen. */
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                updateUserData(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    public static Map.Entry<String, String> param(String key, String value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    /** A paid period: start and end time (ms) and the price paid. */
    public static class SdkConfig {
        public long startTime;
        public long endTime;
        public int price;
    }

    /** Implemented by the Application, which receives each new paid period. */
    public interface SdkCallback {
        void setSdkConfig(SdkConfig config);
    }

    /** Told of an uncaught error with the values to report beside it. */
    public interface CrashCallback {
        void onCrash(Throwable error, Map<String, String> values);
    }
}
