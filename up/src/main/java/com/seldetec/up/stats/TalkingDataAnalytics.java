/*
 * Reports analytics to the TalkingData SDK through one lazily created instance. init must run once
 * before events are sent: it starts TCAgent with the app id and channel, turns off the SDK's own
 * crash reporting and reports the current user. Event methods send nothing until then, while page
 * calls, order tracking and user updates call TCAgent directly. updateUserData keeps the user id
 * as a global value and remembers the login state, so onLogin is not repeated while the user stays
 * logged in.
 */
package com.seldetec.up.stats;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.common.user.UserInfo;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.ChannelUtils;
import com.seldetec.common.async.DateUtils;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataAnalytics extends ApplicationHooks {

    private static TalkingDataAnalytics instance;
    /**
     * Static and set only by init, so a second init call does nothing.
     */
    private static boolean initialized = false;

    protected TalkingDataAnalytics() {
    }

    /**
     * Creates the instance on the first call, under a class lock.
     */
    public static TalkingDataAnalytics getInstance() {
        if (instance == null) {
            synchronized (TalkingDataAnalytics.class) {
                if (instance == null) {
                    instance = new TalkingDataAnalytics();
                }
            }
        }
        return instance;
    }

    private Context appContext;
    /**
     * Login state seen by the last updateUserData; while it is true, onLogin is skipped.
     */
    private boolean loggedIn;

    /**
     * Event methods check this, so nothing is sent before init has run.
     */
    private boolean isReady() {
        return initialized && appContext != null;
    }

    public void init(Context context, String appID) {
        if (!initialized) {
            // The application context is kept, so the instance does not hold an activity.
            appContext = context.getApplicationContext();
            String channel = ChannelUtils.getChannel(context);
            TCAgent.init(appContext, appID, channel);
            TCAgent.setReportUncaughtExceptions(false);
            updateUserData(context);
            initialized = true;
            Log.i("TDLog", "TalkingData init done.");
        }
    }

    @Override
    public void updateUserData(Context context) {
        if (context != null) {
            boolean loggedInNow = UserInfo.isLoggedIn(context);
            int userId = UserInfo.getUserId(context);
            // A user id of 0 counts as no user, and the global user_id value is removed.
            if (userId != 0) {
                Log.i("TDLog", "TalkingData add configUserData ,Key = " + "user_id" + ", value = " + userId);
                TCAgent.setGlobalKV("user_id", userId);

                String token = UserInfo.getAccessToken(context);
                // Reported only when the user was not logged in at the last update.
                if (!loggedIn) TCAgent.onLogin(String.valueOf(userId), TDAccount.AccountType.REGISTERED, token);
            } else {
                TCAgent.removeGlobalKV("user_id");
                Log.i("TDLog", "TalkingData remove configUserData ,Key = " + "user_id");
            }
            // Stores the login state for the next call.
            loggedIn = loggedInNow;
        }
    }

    public void onPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
        // Each page start refreshes the user data, so a login made on another page is reported
        // here.
        updateUserData(context);
    }

    public void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void trackEventWithLabel(String event, String label) {
        if (isReady() && !TextUtils.isEmpty(event)) {
            // The default is only shown in the log; the event itself gets the label as passed
            String logLabel = TextUtils.isEmpty(label) ? defaultChannel : label;
            Map<String, String> params = new HashMap<>();

            Log.i("TDLog", "Send a TDGA statistics : " + event + " === " + logLabel);
            TCAgent.onEvent(appContext, event, label);
        }
    }

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return super.getLifecycleCallbacks();
    }

    @Override
    public void trackOrder(Context context, SdkConfig config) {
        updateUserData(context);
        String userId = String.valueOf(UserInfo.getUserId(context));
        long curTime = System.currentTimeMillis();
        // days stays 0 unless both start and end times are set.
        int days = 0;
        if (config.startTime != 0 && config.endTime != 0)
            days = DateUtils.daysBetween(config.startTime, config.endTime);

        // The order id joins user id, days and current millis with underscores; for example user
        // 42 with 10 days gives 42_10_ followed by the millis.
        String orderId = new StringBuffer()
                .append(userId).append("_")
                .append(days).append("_")
                .append(curTime).toString();
        // A price of 0 is replaced by a tier from the day count, for example 5 days gives 10, 10
        // days gives 30 and 200 days gives 99; the new price stays in the caller's config.
        if (config.price == 0) {
            if (days < 8) {
                config.price = 10;
            } else if (days > 7 && days < 30) {
                config.price = 30;
            } else if (days > 30 && days < 65) {
                config.price = 69;
            } else if (days > 65 && days < 366) {
                config.price = 99;
            } else {
                config.price = 100;
            }
        }
        Order order = Order.createOrder(orderId, config.price, "CNY");
        // The order is placed and marked paid at once, as "online_pay".
        TCAgent.onPlaceOrder(userId, order);
        TCAgent.onOrderPaySucc(userId, "online_pay", order);
        Log.i("TDLog", "TalkingDate OrderPay. userId = " + userId);
        Log.i("TDLog", "TalkingDate OrderPay. orderId = " + orderId);
        Log.i("TDLog", "TalkingDate OrderPay. price = " + config.price);
        Log.i("TDLog", "TalkingDate OrderPay. Done.=============");
    }

    public void trackEvent(String event) {
        if (!isReady() || TextUtils.isEmpty(event)) {
            return;
        }
        Log.i("TDLog", "Send a TDGA statistics : " + event);
        TCAgent.onEvent(appContext, event);
    }

    public final void trackEventWithParams(String event, Map.Entry<String, String>... params) {
        // A null params array sends nothing; with duplicate keys the last value wins.
        if (isReady() && !TextUtils.isEmpty(event) && params != null) {
            Map<String, String> eventParams = new HashMap<>();
            for (Map.Entry<String, String> param : params) {
                eventParams.put(param.getKey(), param.getValue());
            }
            Log.i("TDLog", "Send a TDGA statistics : " + event + " === " + eventParams.toString());
            // The label reflects the login state at the moment of sending.
            String label = UserInfo.isLoggedIn(appContext) ? "User_Login" : "Not_Login";
            TCAgent.onEvent(appContext, event, label, eventParams);
        }
    }

    /**
     * These overloads all forward to trackEvent or trackEventWithLabel.
     */
    public void onEvent(String event) {
        trackEvent(event);
    }

    public void onEvent(String event, String label) {
        trackEventWithLabel(event, label);
    }

    public void onLabeledEvent(String event, String label) {
        trackEventWithLabel(event, label);
    }

    public void trackEvent(String event, String label) {
        trackEventWithLabel(event, label);
    }

    public void trackEventWithParams(String event, String label) {
        trackEventWithLabel(event, label);
    }

    /** A course download: lesson, mode, time taken and result. */
    public void trackDownload(Context context, String lessonId, int mode, long millis, String result) {
        // Every value goes as a string parameter, with mode and time converted by String.valueOf.
        trackEventWithParams("course_download", param("lesson_id", lessonId), param("mode", String.valueOf(mode)),
                param("time", String.valueOf(millis)), param("result", result));
    }

    public void trackDownloadError(int userId, String url, String md5, long millis, Throwable error) {
        // The error is sent in its string form, "null" when there is none.
        trackEventWithParams("download_failed", param("uid", String.valueOf(userId)), param("url", url),
                param("md5", md5), param("time", String.valueOf(millis)), param("error", String.valueOf(error)));
    }

    /** Hands each uncaught error, with the user id, to the callback before the default handling. */
    public void setCrashCallback(final CrashCallback callback) {
        // The earlier handler is kept so the default crash handling still runs after the callback.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Map<String, String> values = new HashMap<>();
            // Before init there is no context, and the map stays empty.
            if (appContext != null) values.put("user_id", String.valueOf(UserInfo.getUserId(appContext)));
            callback.onCrash(error, values);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }
}
