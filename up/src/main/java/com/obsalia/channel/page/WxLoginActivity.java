/*
 * Login page that shows a QR code for scanning and polls the server until the scan is confirmed.
 * onCreate asks ServerApi.wxLogin for a code URL and loads it as a QR image. After that,
 * LoginCheckHandler calls ServerApi.fetchWxUser on message 273, each time after a 2 s delay, until
 * a response has activate equal to 1. Polling happens only while the page is resumed: onResume
 * restarts it once the code is shown, and onPause removes the pending message. On success the user
 * data is saved and the from_page extra decides whether to finish, return a result code, or open a
 * pay page with request 800. A pay page opened with request 800 while this page stays open leads
 * back to onActivityResult.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obsalia.channel.api.ServerApi;
import com.obsalia.channel.log.Logger;
import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.qrcode.QrCodeLoader;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.db.DbConfig;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.res.R;
import com.seldetec.up.stats.TalkingDataAnalytics;

import org.json.JSONObject;

@Route(path = "/user/login")
public class WxLoginActivity extends Activity implements View.OnClickListener {

    private ImageView qrCodeImage;
    private LoginCheckHandler pollHandler;
    /**
     * Set only after a non-empty code URL arrives; onResume reads it so that polling never starts
     * before a code is shown.
     */
    private boolean qrCodeReady;
    /**
     * Read by the server callbacks, which can answer after onPause, so a paused page neither
     * routes nor reschedules.
     */
    private boolean resumed;
    /**
     * Forwarded only by the 775 branch; it stays null when the extra is absent.
     */
    private PayProduct payModel;
    /**
     * Null when the extra is absent; that case falls to the final else branch after login.
     */
    private String fromPage;
    private View loginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);

        qrCodeImage = findViewById(R.id.weixin_login_rq_code);
        loginLayout = findViewById(R.id.weixin_login_layout);
        // onDestroy clears this background from loginLayout again.
        ImageLoader.loadResource(this, R.drawable.weixin_login_bg, loginLayout);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        View txtStatement = findViewById(R.id.txt_services);
        txtStatement.setOnClickListener(this);
        txtStatement.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from_page");
            payModel = intent.getParcelableExtra("OBJ_PAY_MODEL");
        }

        pollHandler = new LoginCheckHandler(this);
        // The code is requested once; after a failure the placeholder image stays and polling
        // never starts, because qrCodeReady remains false.
        requestQrCode();

        Log.v("DEVTAG","UID = " + UserInfo.getUid(this));
        TalkingDataAnalytics.getInstance().onEvent("page_create", "微信二维码登录页");
    }

    private void requestQrCode() {
        ServerApi.wxLogin(this, new JsonCallback() {
            @Override
            public void onFailure(int responseCode, Throwable throwable) {
                showNoQrCode();
                TalkingDataAnalytics.getInstance().onEvent("wechat_login_wqcode_get", "interface_failure");
            }

            @Override
            public void onSuccess(JSONObject result) {

                String qrCode = result.optString("code_url");
                Logger.log("initWechatLogin ：" + result);
                // optString returns an empty string when code_url is missing, so a missing URL
                // goes down the same path as an empty one.
                if (!TextUtils.isEmpty(qrCode)) {
                    QrCodeLoader.loadQrCode(WxLoginActivity.this, qrCodeImage, qrCode, R.drawable.wechat_logo_icn);
                    qrCodeReady = true;
                    scheduleLoginCheck();

                    TalkingDataAnalytics.getInstance().onEvent("wechat_login_wqcode_get", "success");
                } else {
                    showNoQrCode();

                    TalkingDataAnalytics.getInstance().onEvent("wechat_login_wqcode_get", "failure");
                }
            }
        });
    }

    private void showNoQrCode() {
        qrCodeImage.setImageResource(R.drawable.no_qrcode);
    }

    // asks the server for the scan result again after two seconds
    private void scheduleLoginCheck() {
        if (pollHandler != null) {
            Logger.log("checkWechatLogin");
            // Removing before sending keeps at most one check pending, so calls from onResume and
            // from the callbacks do not stack.
            pollHandler.removeMessages(273);
            pollHandler.sendEmptyMessageDelayed(273, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_privacy) { //隐私条款
            LessonRouter.showAgreement(this, "kye_type_pricacy");
        } else if (id == R.id.txt_services) { //服务协议
            LessonRouter.showAgreement(this, "key_type_pricacy");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult here uses 800, and any resultCode leads to 101 and
        // finishing this page.
        if (requestCode == 800) {
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataAnalytics.getInstance().onEvent("page_start", "微信二维码登录页");
        EventTracker.getInstance().track("00");
        resumed = true;
        // Before the code is ready there is nothing to poll; onSuccess in requestQrCode starts
        // polling then.
        if (qrCodeReady) {
            scheduleLoginCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Only the pending delayed check is removed. A request already in flight can still answer,
        // which is why onSuccess and onFailure check resumed.
        if (pollHandler != null) {
            pollHandler.removeMessages(273);
        }
    }

    @Override
    public void onBackPressed() {
        // Event 02 marks leaving the page without being logged in.
        if (!UserInfo.isLoggedIn(this)) {
            EventTracker.getInstance().track("02");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the background loaded in onCreate from the layout view.
        ViewCompat.setBackground(loginLayout, null);
    }

    /**
     * Holds the activity weakly; once the activity is gone, messages are ignored and polling
     * stops.
     */
    public static class LoginCheckHandler extends WeakActivityHandler<WxLoginActivity> {

        public LoginCheckHandler(WxLoginActivity instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WxLoginActivity activity = weakReference.get();
            if (activity != null) {
                // Message 273 is the only one handled; any other what value is ignored.
                if (273 == msg.what) {
                    ServerApi.fetchWxUser(activity, new JsonCallback() {

                        @Override
                        public void onFailure(int responseCode, Throwable throwable) {
                            // A failed request retries after the same 2 s delay while the page
                            // is resumed; onResume restarts polling.
                            if (activity.resumed) {
                                activity.scheduleLoginCheck();
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            // A response that arrives while paused is dropped without a
                            // reschedule; onResume restarts polling.
                            if (activity.resumed) {
                                // optInt returns 0 when the key is missing, so such a response
                                // counts as not yet confirmed and polling goes on.
                                int activate = result.optInt("activate");
                                Logger.log("checkWechatLogin :" + result.toString());
                                if (activate == 1) {
                                    EventTracker.getInstance().track("01");

                                    // User data is saved before DbConfig.init and before routing,
                                    // so the pages opened next, and the isVip check, see the
                                    // logged-in state.
                                    UserInfo.saveUserInfo(activity, result);
                                    DbConfig.init(activity);

                                    // the caller page decides where to go after login
                                    if (String.valueOf(774).equals(activity.fromPage)) {
                                        activity.setResult(769);
                                        activity.finish();
                                    } else if (String.valueOf(517).equals(activity.fromPage)) {
                                        activity.finish();
                                    } else if (String.valueOf(516).equals(activity.fromPage)) {
                                        // This page stays open, so the pay page's result reaches
                                        // onActivityResult, which returns 101.
                                        Intent intent = new Intent(activity, PayPackageActivity.class);
                                        intent.putExtra("from_login_page", "tips_page");
                                        activity.startActivityForResult(intent, 800);

                                        TalkingDataAnalytics.getInstance().onEvent("wechat_login_succeed", "tips");
                                    } else if (String.valueOf(518).equals(activity.fromPage)) {
                                        activity.setResult(770);
                                        activity.finish();
                                    } else if (String.valueOf(519).equals(activity.fromPage)) {
                                        activity.setResult(771);
                                        activity.finish();
                                    } else if (String.valueOf(776).equals(activity.fromPage)) {
                                        Intent intent = new Intent(activity, PayPackageActivity.class);
                                        intent.putExtra("FROM_PAGE", "back_dialog");
                                        activity.startActivityForResult(intent, 800);
                                        // Finishing right after starting the pay page means this
                                        // page does not wait for that page's result.
                                        activity.finish();
                                    } else if (String.valueOf(775).equals(activity.fromPage)) {
                                        Intent intent = new Intent(activity, RealPayActivity.class);
                                        intent.putExtra("FROM_PAGE", "back_dialog");
                                        // The pay model given to this page is passed on unchanged;
                                        // it may be null.
                                        intent.putExtra("OBJ_PAY_MODEL", activity.payModel);
                                        activity.startActivityForResult(intent, 800);
                                        activity.finish();
                                    } else {
                                        // A VIP user gets result 769 directly; anyone else is sent
                                        // to the pay page and returns through onActivityResult.
                                        if (UserInfo.isVip(activity)) {
                                            Toast.makeText(activity, R.string.migu_login_success, Toast.LENGTH_SHORT).show();
                                            activity.setResult(769);
                                            activity.finish();

                                            TalkingDataAnalytics.getInstance().onEvent("wechat_login_succeed", "pay");
                                        } else {
                                            Intent intent = new Intent(activity, PayPackageActivity.class);
                                            intent.putExtra("from_login_page", "login_page");
                                            activity.startActivityForResult(intent, 800);

                                            TalkingDataAnalytics.getInstance().onEvent("wechat_login_succeed", "no_pay");
                                        }
                                    }
                                } else {
                                    // Not confirmed yet, so the next check is scheduled in 2 s.
                                    activity.scheduleLoginCheck();
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
