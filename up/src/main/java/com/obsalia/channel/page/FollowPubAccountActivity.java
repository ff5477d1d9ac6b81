/*
 * Shows a WeChat public-account QR code fetched from the server and keeps asking the server
 * whether the user has subscribed, closing the page with result 773 once they have. loadQrCode
 * puts the returned image URL into qrCodeView, sets qrLoaded and queues message 273 two seconds
 * later. SubscribeHandler answers each 273 with one getWechatUser request; its callbacks either
 * finish the page or queue the next 273 through scheduleSubscribeCheck. onResume and onPause set
 * the shared visible flag and start or stop polling; onResume restarts it only when qrLoaded is
 * true.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.obsalia.channel.api.ServerApi;
import com.obsalia.channel.log.Logger;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.user.UserInfo;
import com.seldetec.res.R;
import com.seldetec.up.stats.TalkingDataAnalytics;

import org.json.JSONObject;

/**
 * 关注公众号，解锁页面。
 */
@Route(path = "/user/followpub")
public class FollowPubAccountActivity extends Activity {

    private ImageView qrCodeView;
    private ImageView iconView;
    private View layoutView;
    private SubscribeHandler handler;
    /**
     * Set only after a non-empty image URL arrives, so polling never starts while the placeholder
     * image is shown.
     */
    private boolean qrLoaded;
    /**
     * True between onResume and onPause; the request callbacks read it before they queue another
     * check or finish the page.
     */
    private boolean visible;
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_unlock);
        qrCodeView = findViewById(R.id.follow_unlock_qrcode);
        iconView = findViewById(R.id.follow_unlock_qrcode_icon);
        layoutView = findViewById(R.id.follow_layout);
        ImageLoader.loadResource(this, R.drawable.follow_unlock_bg, layoutView);
        // May be null; the per-source analytics event below is sent only when it is non-empty.
        fromPage = getIntent().getStringExtra("from_page");
        handler = new SubscribeHandler(this);
        loadQrCode();
        Log.v("ROBINLEE", "UID = " + UserInfo.getUid(this) + fromPage);
        TalkingDataAnalytics.getInstance().trackEventWithParams("page_create", "微信公众号页面");
        if (! TextUtils.isEmpty(fromPage)) {
            TalkingDataAnalytics.getInstance().trackEventWithParams("wexin_subscribe_page", fromPage);
        }
    }

    /**
     * 加载公众号二维码
     */
    private void loadQrCode() {
        ServerApi.fetchWxQrCode(this, new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                showNoQrCode();
                TalkingDataAnalytics.getInstance().trackEventWithParams("wechat_login_wqcode_get", "interface_failure");
            }

            @Override
            public void onSuccess(JSONObject response) {
                // optString yields an empty string when "img" is missing, which sends the response
                // to the else branch and shows the placeholder.
                String url = response.optString("img");
                Logger.log("init wechat pub account ："+response);
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(FollowPubAccountActivity.this)
                            .load(url)
                            .centerCrop()
                            .into(qrCodeView);
                    iconView.setVisibility(View.VISIBLE);
                    qrLoaded = true;
                    // The first check is queued as soon as Glide is asked to load, not when the
                    // image has finished drawing.
                    scheduleSubscribeCheck();
                    TalkingDataAnalytics.getInstance().trackEventWithParams("wechat_login_wqcode_get", "success");
                } else {
                    iconView.setVisibility(View.GONE);
                    showNoQrCode();
                    TalkingDataAnalytics.getInstance().trackEventWithParams("wechat_login_wqcode_get", "failure");
                }
            }
        });
    }

    private void showNoQrCode() {
        qrCodeView.setImageResource(R.drawable.no_qrcode);
    }

    /**
     * Removing before sending keeps at most one queued check; for example, onResume firing while a
     * check is already pending replaces it instead of adding a second one.
     */
    private void scheduleSubscribeCheck() {
        if (handler != null) {
            handler.removeMessages(273);
            handler.sendEmptyMessageDelayed(273, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("Morgan" , "FromePage: "+fromPage);
        TalkingDataAnalytics.getInstance().trackEventWithParams("page_start", "关注微信公众号页");
        visible = true;
        if (qrLoaded) {
            scheduleSubscribeCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An in-flight request can still complete after this, which is why its handlers check
        // visible.
        visible = false;
        // Only a queued check is cancelled here; a request already sent still calls back, and the
        // visible checks there stop the chain.
        if (handler != null) {
            handler.removeMessages(273);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the background drawable that onCreate placed on the layout.
        ViewCompat.setBackground(layoutView, null);
    }

    /**
     * Static, and it reaches the activity only through weakReference, so a delayed message that
     * arrives after the activity is gone returns at the null check without acting.
     */
    private static class SubscribeHandler extends WeakActivityHandler<FollowPubAccountActivity> {

        SubscribeHandler(FollowPubAccountActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FollowPubAccountActivity activity = weakReference.get();
            if (activity == null) return;
            if (273 == msg.what) {
                ApiClient.getWechatUser(activity, new JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // A failed request retries after the same 2 s delay, with no limit on
                        // attempts, while the page shows; onResume restarts polling.
                        if (activity.visible) {
                            activity.scheduleSubscribeCheck();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (activity.visible) {
                            // optBoolean gives false when "subscribe" is missing, which counts as
                            // not subscribed and queues another check.
                            if (response.optBoolean("subscribe")) {
                                TalkingDataAnalytics.getInstance().trackEvent("weixin_subscribe_success");
                                Log.v("Morgan" , "成功关注公众号.");
                                UserInfo.saveSubscribed(activity, true);
                                // 773 is the result code the caller receives when the subscription
                                // is confirmed; the subscribed flag is saved before the page
                                // closes.
                                activity.setResult(773);
                                activity.finish();
                            } else {
                                activity.scheduleSubscribeCheck();
                            }
                        }
                    }
                });
            }
        }
    }
}
