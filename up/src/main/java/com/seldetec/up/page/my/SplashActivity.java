/*
 * Runs the launch screen: it shows a bundled full-screen picture, swaps in a server-provided ad
 * picture when one arrives while visible, and after a 3-second timer fades the picture out and
 * routes to home. Until the privacy consent flag is stored, no timer runs. Instead the privacy and
 * user agreement dialogs alternate, and agreeing stores the flag and starts the fade at once. The
 * resumed flag, kept by onResume and onPause, gates the ad handling and the final routing.
 * Alongside, it fetches subscription status, the top recommendation with its lesson detail, and a
 * back-dialog payload, and stores each in preferences.
 */
package com.seldetec.up.page.my;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.DeviceUtils;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.async.ScreenUtils;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.up.ActivityStack;
import com.seldetec.up.R;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.common.model.TopRecommendation;
import com.seldetec.up.page.dialog.UserAgreementDialog;
import com.seldetec.up.page.dialog.PrivacyDialog;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.seldetec.common.db.DbConfig;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 开屏页
 */
@Route(path = "/app/splash")
public class SplashActivity extends BaseActivity {

    private View backgroundView;
    private ImageView splashPic;
    /**
     * True between onResume and onPause. adCallback and the end of the exit fade read it, so a
     * paused splash neither swaps pictures nor routes to home.
     */
    private boolean resumed;
    /**
     * The pending 3-second timer. adCallback unsubscribes it and puts a new one in its place, so
     * the countdown restarts when an ad picture arrives.
     */
    private SplashTimerSubscriber skipTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        backgroundView = findViewById(R.id.act_splash_background);
        splashPic = findViewById(R.id.splash_pic);

        // The bundled background is shown first, sized to the screen, so the picture view is
        // filled before any ad reply arrives.
        Glide.with(this).load(Integer.valueOf(R.drawable.activity_bg)).thumbnail(0.6f).priority(Priority.HIGH)
                .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)).into(ImageLoader.createTarget(splashPic));
        skipTimer = new SplashTimerSubscriber();
        // Read with a false default, so a first launch takes the dialog branch. The cast relies on
        // the stored value being a Boolean.
        Object privacyAccepted = PreferenceUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false);
        if ((Boolean)privacyAccepted){
            // Observable.timer emits once after 3000 ms, and the subscriber's onNext starts the
            // fade that leads to goToMain.
            Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(skipTimer);

        }else {
            // No timer is started on this branch, so the splash stays until the user agrees in the
            // dialog.
            showPrivacyDialog();
        }
        // Pushed here and removed in onDestroy; the two calls must stay paired.
        ActivityStack.getInstance().push(this);
        DeviceUtils.init(this);
        //保存广告图和图片类型
        ApiRequests.getSplashAd(this, adCallback);
        //保存公众号类型
        ApiClient.getSubscribeStatus(this, subscribeCallback);
        TalkingDataAnalytics.getInstance().onEvent("page_create", "splash");

        DbConfig.init(this, DbConfig.getDefault());



    }

    /**
     * Agreeing stores the consent flag and fades out at once without waiting for a timer.
     * Disagreeing opens the user agreement dialog, which can lead back here, so the two dialogs
     * alternate until the user agrees or exits.
     */
    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = PrivacyDialog.newInstance();
        privacyDialog.setListener(new PrivacyDialog.Listener() {
            @Override
            public void onAgree() {
                PreferenceUtil.putPreference(SplashActivity.this, "PRIVACY_SERVICES_SHOWED", true);
                playExitAnimation();
            }

            @Override
            public void onDisagree() {
                showUserAgreementDialog();
            }
        });
        // The flag is checked again because this method is also reached from the agreement
        // dialog's review button. Once consent is stored, the dialog is skipped and the fade
        // starts.
        if (!(Boolean) PreferenceUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false)) {
            privacyDialog.show(getFragmentManager(), "service_privacy");
        } else {
            playExitAnimation();
        }
    }

    /**
     * Review returns to the privacy dialog. Exit finishes the activity without storing consent, so
     * the next launch asks again.
     */
    private void showUserAgreementDialog() {
        UserAgreementDialog userAgreementDialog = UserAgreementDialog.newInstance();
        userAgreementDialog.setListener(new UserAgreementDialog.Listener() {
            @Override
            public void onReview() {
                showPrivacyDialog();
            }

            @Override
            public void onExit() {
                finish();
            }
        });
        if (!(Boolean) PreferenceUtil.getPreference(this, "PRIVACY_SERVICES_SHOWED", false)) {
            userAgreementDialog.show(getFragmentManager(), "service_privacy");
        } else {
            playExitAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataAnalytics.getInstance().onEvent("page_start", "启动页");
        // These run on every resume, so the fetches repeat each time the splash comes back to the
        // foreground.
        loadTopRecommendation();
        loadBackDialog();

        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so a fade that ends after the pause does not route to home.
        resumed = false;
        TalkingDataAnalytics.getInstance().onPageEnd(this, "启动页");
    }

    //保存公众号key
    private JsonCallback subscribeCallback = new JsonCallback() {
        @Override
        public void onFailure(int statusCode, Throwable error) {
        }

        @Override
        public void onSuccess(JSONObject response) {
            // optBoolean gives false when the key is absent, so a missing field is stored as not
            // subscribed.
            boolean subscribed = response.optBoolean("subscribe");
            Log.v("Quinn", "是否关注公众号: " + subscribed);
            UserInfo.setSubscribed(SplashActivity.this, subscribed);
        }
    };

    //保存广告图和图片类型
    private JsonCallback adCallback = new JsonCallback() {
        @Override
        public void onFailure(int statusCode, Throwable error) {
            // The bundled splash picture is used as a fallback only while the activity is visible.
            if (resumed) {
                loadDefaultPic();
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A reply that arrives while paused is dropped whole, including the two payment
            // backgrounds below.
            if (!resumed) {
                return;
            }
            if (response != null) {
                // optString yields an empty string for a missing key, and that empty value still
                // overwrites any earlier stored value.
                PreferenceUtil.putPreference(SplashActivity.this, "USER_PAY_WECHAT_PACKAGE_BG", response.optString("wxpic"));
                PreferenceUtil.putPreference(SplashActivity.this, "USER_PAY_ALIPAY_PACKAGE_BG", response.optString("alipic"));
                final String imgUrl = response.optString("img");
                if (!TextUtils.isEmpty(imgUrl)) {
                    // If the ad URL fails to load, error() puts the bundled splash drawable in its
                    // place.
                    Glide.with(SplashActivity.this).load(imgUrl).crossFade().thumbnail(0.6f).error(R.drawable.splash)
                            .override(ScreenUtils.getScreenWidth(SplashActivity.this), ScreenUtils.getScreenHeight(SplashActivity.this))
                            .into(ImageLoader.createTarget(splashPic));
                } else {
                    // Without an ad picture this returns before touching the timer. The countdown
                    // started in onCreate keeps running and no click action is attached.
                    loadDefaultPic();
                    return;
                }
                // The old timer is cancelled and a new one started, so the ad stays a full 3
                // seconds from its arrival. For example, an ad arriving 2 s after onCreate holds
                // the splash until about 5 s.
                if (!skipTimer.isUnsubscribed()) {
                    skipTimer.unsubscribe();
                }
                final String action = response.optString("action");
                skipTimer = new SplashTimerSubscriber();
                // As in onCreate, no timer runs before the privacy consent is stored: the splash
                // waits on the dialog.
                if ((Boolean) PreferenceUtil.getPreference(SplashActivity.this, "PRIVACY_SERVICES_SHOWED", false)) {
                    Observable.timer(3000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(skipTimer);
                }

                if ("game".equals(action)) {
                    splashPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("Ellis", "mSplashPic is clicked");
                            // 273 is the code that handleMessage maps to goToMain, and the game
                            // guide is started right after it.
                            sendMessage(273, null);
                            startActivity(new Intent(SplashActivity.this, GameGuideActivity.class));
                        }
                    });
                } else {
                    final String router = response.optString("router");
                    splashPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The literal text null is treated like an empty router, and a click
                            // then does nothing.
                            if (!TextUtils.isEmpty(router) && !"null".equalsIgnoreCase(router)) {
                                LessonRouter.navigate(SplashActivity.this, router, new NavigationCallback() {
                                    @Override
                                    public void onFound(Postcard postcard) {
                                    }

                                    @Override
                                    public void onLost(Postcard postcard) {
                                    }

                                    @Override
                                    public void onArrival(Postcard postcard) {
                                        // The splash finishes only when the target screen is
                                        // reached. Found, lost and interrupted routes leave it
                                        // open.
                                        finish();
                                    }

                                    @Override
                                    public void onInterrupt(Postcard postcard) {
                                    }
                                });
                            }
                        }
                    });
                }

                // A focused, clickable view lets a key press such as centre or Enter deliver the
                // click to the listener above.
                splashPic.setFocusable(true);
                splashPic.requestFocus();
            } else {
                loadDefaultPic();
            }
        }
    };

    /**
     * Observable.timer emits a single value, so onNext runs once per timer and starts the fade.
     * Completion and errors are ignored.
     */
    private class SplashTimerSubscriber extends Subscriber<Long> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Long aLong) {
            playExitAnimation();
        }
    }

    private void loadDefaultPic() {
        ImageLoader.loadDrawable(this, R.drawable.splash, splashPic);
    }

    @Override
    public void handleMessage(int what, Object data) {
        // 273：进入游戏
        if (273 == what) {
            goToMain();
        }
    }

    @Override
    public void handleIntMessage(int what, int arg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Clears the drawables so these views stop referencing them after the activity ends.
        splashPic.setImageDrawable(null);
        ViewCompat.setBackground(backgroundView, null);
    }

    /**
     * Logged-in users go home through the router, and the splash finishes on arrival. Otherwise
     * LessonRouter opens home, any exception is swallowed, and this branch does not finish the
     * activity.
     */
    private void goToMain() {
        if (UserPrefs.isLoggedIn(this)) {
            LessonRouter.navigateHome(this, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                }

                @Override
                public void onLost(Postcard postcard) {
                }

                @Override
                public void onArrival(Postcard postcard) {
                    finish();
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                }
            });
        } else {
            try {
                LessonRouter.openHome(this);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Both the timer and the dialog's agree button lead here. The picture is hidden only when the
     * fade ends, and goToMain runs only if the activity is still resumed at that moment; otherwise
     * no route is taken.
     */
    private void playExitAnimation() {
        Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_out);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashPic.setVisibility(View.GONE);
                if (resumed) {
                    goToMain();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        splashPic.startAnimation(exitAnim);
    }

    private void loadTopRecommendation() {

        // Two requests are chained: the top recommendation is stored as JSON text, then its lesson
        // id drives the detail request below.
        ApiClient.getTopLesson(this, new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Log.w("SplashActivity", "onFailure statusCode=" + statusCode + " error=" + error.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    PreferenceUtil.putPreference(SplashActivity.this, "TOP_RECOMMENDATION", response.toString());
                    TopRecommendation recommendation = new TopRecommendation(response);
                    loadLessonDetail(recommendation.getLessonId());
                }
            }
        });

    }

    private void loadLessonDetail(String lessonId) {
        // The user id is sent as text. A reply is stored under TOP_LESSON_DETAIL only when
        // non-null, and a failure leaves any earlier stored detail in place.
        ApiRequests.loadLessonDetail(this, lessonId, String.valueOf(UserPrefs.getUserId(this)), "TOP_BTN_CLICK", new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Log.w("SplashActivity", "statusCode : " + statusCode + "~~error=" + error.getMessage());
            }

            @Override
            public void onSuccess(JSONObject detail) {

                if (detail != null) {


                    PreferenceUtil.putPreference(SplashActivity.this, "TOP_LESSON_DETAIL", detail.toString());
                }
            }
        });
    }


    private void loadBackDialog() {
        // The reply is stored as JSON text under BACK_DIALOG_EVENT. On failure nothing is written,
        // so an earlier stored value stays.
        ApiClient.getMapPop(this, new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Log.w("SplashActivity", "onFailure statusCode=" + statusCode + " error=" + error.getMessage());
            }

            @Override
            public void onSuccess(final JSONObject data) {
                if (data != null) {
                    PreferenceUtil.putPreference(SplashActivity.this, "BACK_DIALOG_EVENT", data.toString());
                }
            }
        });
    }
}
