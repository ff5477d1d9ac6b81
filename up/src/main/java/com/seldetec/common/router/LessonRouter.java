package com.seldetec.common.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.seldetec.up.R;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.spinytech.macore.MaActionResult;
import com.spinytech.macore.router.LocalRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's pages. Pages are named by their @Route paths and started with plain Intents (no route
 * table is generated here). Login answers come back as request 273 (or the code the caller gives),
 * purchases as the caller's code, 274 for a pay level raise.
 */
public class LessonRouter {
    public static final String HOME = "/app/mainv16";
    public static final String LOGIN = "/user/login";
    public static final String BUY = "/user/buy";
    private static final String DETAILS = "com.seldetec.up.page.detail.DetailsActivity";
    private static final String SUBJECT = "com.seldetec.up.page.subject.SubjectActivity";
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/app/splash", "com.seldetec.up.page.my.SplashActivity");
        ROUTES.put("/app/main", "com.seldetec.up.page.main.MainActivity");
        ROUTES.put(HOME, "com.seldetec.up.page.main.MainActivityNew");
        ROUTES.put("/app/gameguide", "com.seldetec.up.page.game.GameGuideActivity");
        ROUTES.put(LOGIN, "com.obsalia.channel.page.WxLoginActivity");
        ROUTES.put(BUY, "com.obsalia.channel.page.PayPackageActivity");
        ROUTES.put("/user/real_pay", "com.obsalia.channel.page.RealPayActivity");
        ROUTES.put("/user/splash_buy", "com.obsalia.channel.page.PayFromSplashActivity");
        ROUTES.put("/user/remind", "com.obsalia.channel.page.WeChatLuckyMoneyActivity");
        ROUTES.put("/user/followpub", "com.obsalia.channel.page.FollowPubAccountActivity");
    }

    private static Application application;

    private LessonRouter() {
    }

    /** The pages opened without a screen at hand (subjects) start from the application. */
    public static void init(Application app) {
        application = app;
    }

    /** Runs an action of the channel module (login, pay, upgrade pay, personal centre, ...). */
    private static void action(Context context, String action, HashMap<String, String> params) {
        MaActionResult result = LocalRouter.getInstance(application).route(context, "provider_main", action, params);
        if (result.getCode() != MaActionResult.CODE_SUCCESS) Log.w("LessonRouter", result.getMsg());
    }

    /** The Intent for a route path, or null when no page of this build has it. */
    public static Intent intent(Context context, String path) {
        Uri uri = Uri.parse(path);
        String className = ROUTES.get(uri.getPath());
        if (className == null || context.getPackageManager().resolveActivity(
                new Intent().setClassName(context, className), 0) == null) {
            return null;
        }
        Intent intent = new Intent().setClassName(context, className);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void navigate(Activity activity, String path, NavigationCallback callback) {
        Postcard postcard = new Postcard(path, path.split("/").length > 1 ? path.split("/")[1] : "");
        Intent intent = intent(activity, path);
        if (intent == null) {
            Log.w("LessonRouter", "no page for " + path);
            if (callback != null) callback.onLost(postcard);
            return;
        }
        if (callback != null) callback.onFound(postcard);
        activity.startActivity(intent);
        if (callback != null) callback.onArrival(postcard);
    }

    private static void start(Activity activity, String path, int requestCode, String... extras) {
        Intent intent = intent(activity, path);
        if (intent == null) {
            Log.w("LessonRouter", "no page for " + path);
            return;
        }
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (extras[i + 1] != null) intent.putExtra(extras[i], extras[i + 1]);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Home
    public static void navigateHome(Activity activity, NavigationCallback callback) {
        navigate(activity, HOME, callback);
    }

    public static void openHome(Activity activity) {
        navigate(activity, HOME, null);
    }

    // Lesson details
    public static void openLesson(Activity activity, String lessonId, String openFrom) {
        Intent intent = new Intent().setClassName(activity, DETAILS);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("open_from", openFrom);
        activity.startActivity(intent);
    }

    // Login: the request code tells the login page where to go after it
    public static void openLogin(Activity activity, String fromPage) {
        startLogin(activity, 273);
    }

    /** The WeChat login (action_login); the code is its request code and tells it where to go after. */
    public static void startLogin(Activity activity, int requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act_request_code", String.valueOf(requestCode));
        action(activity, "action_login", params);
    }

    public static void route(Context context, int requestCode) {
        if (context instanceof Activity) startLogin((Activity) context, requestCode);
    }

    // Purchase
    public static void openPay(Activity activity, int requestCode, String fromPage) {
        start(activity, BUY, requestCode, "FROM_PAGE", fromPage);
    }

    public static void onPay(Activity activity, String fromPage) {
        openPay(activity, 274, fromPage);
    }

    // Follow the WeChat official account to unlock (the page answers 773 once followed)
    public static void openSubscribe(Activity activity, String fromPage, int requestCode) {
        start(activity, "/user/followpub", requestCode, "from_page", fromPage);
    }

    public static void startPurchase(Activity activity, long lessonId, String fromPage, int requestCode) {
        start(activity, BUY, requestCode, "FROM_PAGE", fromPage, "lesson_id", lessonId > 0 ? String.valueOf(lessonId) : null);
    }

    public static void onPaySuccess(Activity activity, String fromPage) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("pay_success", fromPage);
    }

    /** The upgrade purchase: the higher product of the server, paid on the real-pay page. */
    public static void openUpgradePage(Activity activity) {
        action(activity, "action_upgrade_pay", null);
    }

    public static void openUserCenter(Activity activity) {
        action(activity, "action_personal_center", null);
    }

    // Subjects: a web subject opens its page, a subject its lessons, "more" all subjects
    public static void openSubject(String url) {
        try {
            application.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            Log.w("LessonRouter", "nothing opens " + url);
        }
    }

    public static void openSubject(int classId) {
        startSubject(String.valueOf(classId));
    }

    public static void openMoreSubjects() {
        startSubject("more");
    }

    private static void startSubject(String classId) {
        Intent intent = new Intent().setClassName(application, SUBJECT).putExtra("class_id", classId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(application.getPackageManager()) != null) application.startActivity(intent);
    }

    /** Shows the privacy policy ("kye_type_pricacy") or the service agreement. */
    public static void showAgreement(Context context, String key) {
        boolean privacy = "kye_type_pricacy".equals(key);
        new android.app.AlertDialog.Builder(context)
                .setTitle(privacy ? R.string.privacy_title : R.string.agreement_title)
                .setMessage(privacy ? R.string.privacy_text : R.string.service_agreement_text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Whether an upgrade service of the store handles updates; then the app does not ask its own
     * server. No such service runs here.
     */
    public static boolean canCheckUpdate(Context context) {
        return false;
    }
}
