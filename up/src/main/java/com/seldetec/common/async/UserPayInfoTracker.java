/*
 * Tracks which activities are open and which one is resumed. While a non-player page is in front
 * and the user is logged in, it polls the server for user info every 3 seconds. Each reply is
 * saved and compared with the pay count and expiry date held before it. A first payment, a new
 * order or a later expiry can show a toast, finish the payment pages on top of the stack and post
 * a PayEvent on the bus after 500 ms. The first two also pass order dates and price to the
 * Application. Polling stops on player pages and when the UI is hidden.
 */
package com.seldetec.common.async;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.seldetec.common.analytics.EventLogger;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.widget.Bus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UserPayInfoTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static String TAG = "UserPayInfoCallbacks";

    /**
     * Entries are compared with Activity.getLocalClassName(), so each must match that method's
     * output exactly for the page to count.
     */
    public static List<String> payActivities = new ArrayList<>();
    public static List<String> playerActivities = new ArrayList<>();
    private static List<String> mainActivities = new ArrayList<>();

    /**
     * Static, so it is shared by every tracker; it is set to true only when a poll sees a first
     * payment.
     */
    private static boolean userPayed = false;
    /**
     * Records are kept in creation order, so the last element is the newest activity;
     * finishPayActivities walks the list from that end.
     */
    public List<ActivityRecord> activityStack = new ArrayList<>();
    public Activity currentActivity;
    /**
     * Set to true when the lottery switch reports open after a payment; PayPopupSwitchListener, in
     * the same package, reads it.
     */
    boolean lotterySwitchOpen;
    /**
     * The one live polling subscriber; it is null before the first start and after stopCheckLoop
     * ends an active loop.
     */
    private PayCheckSubscriber checkSubscriber;

    static {
        //付费页面
        payActivities.add("com.obsalia.channel.page.WxLoginActivity");
        payActivities.add("com.obsalia.channel.page.RealPayActivity");
        payActivities.add("com.obsalia.channel.page.PayPackageActivity");
        payActivities.add("com.seldetec.up.page.game.GameGuideActivity");
        payActivities.add("com.obsalia.channel.page.FollowPubAccountActivity");
        payActivities.add("com.obsalia.channel.page.WeChatLuckyMoneyActivity");

        //播放页面
        playerActivities.add("com.seldetec.up.page.player.PlayerActivity");
        playerActivities.add("com.seldetec.up.page.action.ActionActivity");
        playerActivities.add("com.seldetec.up.page.InfoActivity");

        //主页面
        mainActivities.add("com.seldetec.up.page.main.MainActivityNew");
        mainActivities.add("com.obsalia.channel.page.MyActivity");
        mainActivities.add("com.seldetec.up.page.detail.DetailsActivity");
    }

    private void updateCheckLoop(Activity activity) {
        String className = activity.getLocalClassName();
        // Player pages stop the poll; every other resumed page restarts it and drops any running
        // one.
        if (!playerActivities.contains(className)) {
            startCheckLoop();
        } else {
            stopCheckLoop();
        }
    }

    /**
     * 停止循环
     */
    private void stopCheckLoop() {
        if (checkSubscriber != null && !checkSubscriber.isUnsubscribed()) {
            checkSubscriber.unsubscribe();
            // Cleared only when a live subscriber was stopped; an already unsubscribed one stays
            // referenced.
            checkSubscriber = null;
            Log.i(TAG, "Loop stop.");
        }
    }

    /**
     * 开始循环，停止上一次的循环，确保只能是继续的唯一订阅者
     */
    private void startCheckLoop() {
        // Unsubscribing first keeps at most one interval running, since every resume calls this
        // again.
        if (checkSubscriber != null && !checkSubscriber.isUnsubscribed()) {
            checkSubscriber.unsubscribe();
        }

        //仅在已登录时轮询
        if (UserInfo.isLoggedIn(currentActivity)) {
            // The login check reads currentActivity, which onActivityResumed sets first. When
            // logged out, the old loop stays stopped and no new one starts.
            checkSubscriber = new PayCheckSubscriber();
            // The interval first fires after 3000 ms and then every 3000 ms off the main thread.
            // observeOn delivers each tick on the main thread, where the later Toast and finish()
            // calls happen.
            Observable.interval(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(checkSubscriber);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every created activity gets a record, whether or not it is a pay page.
        activityStack.add(new ActivityRecord(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed " + activity.toString());
        // Must be set before updateCheckLoop, because startCheckLoop and the poll callbacks read
        // currentActivity.
        currentActivity = activity;
        updateCheckLoop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused " + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A fresh record equals the stored one when the activity hash codes match, so remove drops
        // the first record for this activity.
        activityStack.remove(new ActivityRecord(activity));
    }

    @Override
    public void onTrimMemory(int level) {
        // Polling halts once the app's UI is no longer visible and restarts at the next
        // onActivityResumed.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            stopCheckLoop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    private long parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // Yields 0 for null or unparseable text, so a missing old date compares below any valid
        // new date.
        long time = 0;
        try {
            time = format.parse(date).getTime();
        } catch (Exception ignored) {
        }

        return time;
    }

    final boolean isInMainPage() {
        return currentActivity != null
                && mainActivities != null
                && mainActivities.contains(currentActivity.getLocalClassName());
    }

    private void reportPayInfo(boolean newOrExpand, String oldDate, String newDate, JSONObject userJSON) {
        if (currentActivity == null) {
            return;
        }

        JSONObject jsonObject = userJSON.optJSONObject("last_order");

        ApplicationHooks.SdkConfig config = new ApplicationHooks.SdkConfig();
        // For a repeat order with a saved old expiry, the reported period starts at that old
        // expiry; otherwise it starts now. It always ends at the new expiry.
        long startTime = newOrExpand && !TextUtils.isEmpty(oldDate) ?
                DateUtils.parse("yyyy/MM/dd", oldDate) : System.currentTimeMillis();
        long endTime = DateUtils.parse("yyyy/MM/dd", newDate);
        config.startTime = startTime;
        config.endTime = endTime;
        if (jsonObject != null) {
            try {
                // The price text is parsed as a double and truncated: "19.9" gives 19, and "0.5"
                // gives 0, which is raised to 1. Missing or unparseable text throws inside the try
                // and keeps the config's initial price.
                config.price = (int) Double.parseDouble(jsonObject.optString("price"));
                if (config.price == 0) {
                    config.price = 1;
                }
            } catch (Exception ignore) {
            }
        }
        Application app = currentActivity.getApplication();
        // The config reaches the app only if its Application implements
        // ApplicationHooks.SdkCallback; otherwise it is dropped.
        if (app instanceof ApplicationHooks.SdkCallback) {
            ((ApplicationHooks.SdkCallback) app).setSdkConfig(config);
        }
    }

    private void checkLotterySwitch() {
        // Asks SwitchChecker about the "lottery" switch. When it is open, sets lotterySwitchOpen
        // and logs a page view named after the current activity's title.
        SwitchChecker.check(currentActivity, "lottery", new SwitchChecker.SwitchListener() {
            @Override
            public void onOpen() {
                Log.i(TAG, "checkLottery 的开关是 开着");
                lotterySwitchOpen = true;
                EventLogger.logPageView(currentActivity, currentActivity.getTitle().toString());
            }

            @Override
            public void onClose() {
                Log.i(TAG, "checkLottery 的开关是 关着");
            }
        });
    }

    /**
     * 从栈顶往下，把连续的付费页面finish()掉。
     */
    private void finishPayActivities() {
        List<ActivityRecord> toBeDeleted = new ArrayList<>();

        // Walks down from the top while pages are pay pages and stops at the first one that isn't;
        // index 0 is never examined. For example, [MainActivityNew, DetailsActivity,
        // WxLoginActivity, RealPayActivity] collects RealPayActivity, then WxLoginActivity, and
        // stops at DetailsActivity.
        for (int i = activityStack.size() - 1; i > 0; i--) {
            ActivityRecord record = activityStack.get(i);
            if (payActivities.contains(record.className)) {
                toBeDeleted.add(record);
            } else {
                break;
            }
        }

        // Finishing starts only after the walk, so the list is only read while scanning. Cleared
        // weak references are skipped, and callDaDian runs before each finish().
        for (ActivityRecord record : toBeDeleted) {
            Activity activity = record.activityRef.get();
            if (activity != null) {
                FileUtil.callDaDian(activity);
                Log.i(TAG, "finish Page : " + activity.toString());
                activity.finish();
            }
        }
    }

    /**
     * 给所有的页面发送是否支付的一个事件
     */
    private void postPayStatus(PayEvent event, boolean payed) {
        // Only an announced payment shows the toast and closes pay pages; the event below is still
        // posted when payed is false.
        if (payed) {
            checkLotterySwitch();
            Toast.makeText(currentActivity, "购买成功!", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "postPayStatus toast here");
            finishPayActivities();
        }

        //延迟500ms后发送事件
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.i("jdoe", "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "postPayStatus onError +" + e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The timer emits once after 500 ms and then completes, so the event is
                        // posted once, on the main thread.
                        Log.i(TAG, "postPayStatus onNext ");
                        Bus.getOttoBus().post(event);
                    }
                });
    }

    public static boolean isUserPayed() {
        return userPayed;
    }

    /**
     * Event that postPayStatus posts on the bus; the tracker sends types 4 and 5.
     */
    public static class PayEvent {
        public int type;

        public PayEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Equality uses only the activity's hashCode, and the activity is held weakly so the record
     * doesn't keep it reachable.
     */
    private class ActivityRecord {
        public int activityHash;
        public String className;
        public WeakReference<Activity> activityRef;

        public ActivityRecord(Activity activity) {
            this.activityHash = activity.hashCode();
            this.className = activity.getLocalClassName();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ActivityRecord && this.activityHash == ((ActivityRecord) o).activityHash;
        }
    }

    private class PayCheckSubscriber extends Subscriber<Long> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Long aLong) {
            Log.i(TAG, "Loop running.");

            //订阅未取消时，向服务器查询用户信息
            if (!isUnsubscribed() && currentActivity != null) {
                // The unsubscribed check skips ticks already queued on the main thread when the
                // loop was stopped.
                ApiClient.getUser(currentActivity, String.valueOf(UserInfo.getUserId(currentActivity)), new JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                    }

                    @Override
                    public void onSuccess(JSONObject userJSON) {
                        // Ignores the reply when this subscriber is unsubscribed, when it is null,
                        // or when it carries a "status" key.
                        if (PayCheckSubscriber.this.isUnsubscribed() || userJSON == null || userJSON.has("status")) {
                            return;
                        }

                        // The old count and date must be read before saveUserInfo overwrites them
                        // with the reply.
                        int countBefore = UserInfo.getPayCount(currentActivity);
                        String oldDate = UserInfo.getPayDate(currentActivity);

                        UserInfo.saveUserInfo(currentActivity, userJSON);
                        String newDate = UserInfo.getPayDate(currentActivity);

                        boolean isPayed = UserInfo.isPayed(currentActivity);
                        Log.i(TAG, "================");
                        Log.i(TAG, "是否付费：" + isPayed);

                        //只有在用户已经支付的情况下，才触发广播
                        if (isPayed) {
                            int countNow = UserInfo.getPayCount(currentActivity);
                            Log.i(TAG, "本地次数：" + countBefore + ", 线上次数：" + countNow);

                            //本地次数为0，说明之前从来没有付过，触发弹窗
                            if (countBefore == 0) {
                                userPayed = true;
                                // First payment seen locally, reported with a period starting now.
                                // If the reply's count is also 0, the toast and page closing
                                // happen only the first time, tracked by
                                // USER_PAYED_BY_ACTIVE_CODE_TOAST. So before 0 and now 1 always
                                // toasts, while before 0 and now 0 toasts once.
                                boolean toastReminder;
                                //如果是激活码行为，只推送一次
                                if (countBefore == countNow) {
                                    toastReminder = !(boolean) PreferenceUtil.getPreference(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST", false);
                                    PreferenceUtil.putPreference(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST", true);
                                } else {
                                    toastReminder = true;
                                }
                                postPayStatus(new PayEvent(4), toastReminder);
                                reportPayInfo(false, oldDate, newDate, userJSON);

                                //首次支付的时候，记录下首次支付的日期，用来识别用户是否是首次支付。
                                PayNoticeManager.getInstance().saveFirstPayDate(currentActivity);
                            } else if (countBefore < countNow) {
                                // A higher count, such as 1 then 2, means a new order. It is
                                // always announced and reported with the period starting at the
                                // old expiry.
                                postPayStatus(new PayEvent(5), true);
                                reportPayInfo(true, oldDate, newDate, userJSON);
                            } else if (countBefore == countNow &&
                                    parseDate(newDate) > parseDate(oldDate) && !(boolean) PreferenceUtil.getPreference(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST_AFTER", false)) {
                                //到期时间延长时只提示一次，用标识记录已提示过
                                postPayStatus(new PayEvent(4), true);
                                // The same-count, later-expiry case is announced only while this
                                // flag is unset and is not passed to reportPayInfo. A count lower
                                // than before matches no branch and does nothing.
                                PreferenceUtil.putPreference(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST_AFTER", true);
                            }
                        }
                    }
                });
            }
        }
    }
}
