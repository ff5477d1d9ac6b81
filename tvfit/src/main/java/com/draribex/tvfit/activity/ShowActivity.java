/*
 * Shows the splash screen for about three seconds, then opens MainActivity. onCreate initialises
 * the HTTP client and app config, finds the views and creates the SplashHandler; onStart loads the
 * background and splash images; onResume posts the delayed launch message, which onPause removes
 * again, so leaving early delays the launch until the screen resumes. onStop recycles the
 * drawables that onStart loaded.
 */
package com.draribex.tvfit.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draribex.tvfit.R;
import com.draribex.tvfit.download.AppConfig;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.umeng.analytics.MobclickAgent;
import com.torvizo.http.HttpClient;

public class ShowActivity extends Activity {

    private ImageView splashImage;
    private AnimatorSet animatorSet;
    private DisplayImageOptions displayOptions;
    private Handler finishHandler;
    RelativeLayout rootLayout;
    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;

    private void loadSplashImages() {
        firstImage = findViewById(R.id.bg_layer_3);
        secondImage = findViewById(R.id.bg_image);
        thirdImage = findViewById(R.id.home_tab_bg);
        ImageUtils.setImage(firstImage, this, R.drawable.qidongtu);
        ImageUtils.setImage(secondImage, this, R.drawable.home_tab_bg);
        ImageUtils.setImage(thirdImage, this, R.drawable.share_bg);
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        String unicastImage = preferences.getString("qidongtu", null);
        if (unicastImage == null) unicastImage = "drawable://" + R.drawable.default_splash;
        ImageLoader.getInstance().displayImage(unicastImage, splashImage, displayOptions);
    }

    private void initTracking() {
        HttpClient.getInstance().init();
    }

    /**
     * Posts LAUNCH_MAIN_ACTIVITY with a 3000 ms delay; SplashHandler then finishes this screen and
     * opens MainActivity. It runs on every onResume; onPause removes the message again.
     */
    private void scheduleFinish() {
        if (finishHandler != null) {
            finishHandler.sendEmptyMessageDelayed(SplashHandler.LAUNCH_MAIN_ACTIVITY, 3000);
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity when it is already on top of the task instead
     * of stacking a new one.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * When an animation ends, this screen finishes unless it already is, and MainActivity opens.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isFinishing()) finish();
            goToMainActivity();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Empty on purpose: Back is swallowed so the splash cannot be dismissed.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initTracking();
        AppConfig config = AppConfig.getInstance();
        config.load(this);
        rootLayout = this.findViewById(R.id.root_layout);
        splashImage = findViewById(R.id.splash_image);
        displayOptions = ImageUtils.createDisplayOptions(R.drawable.default_splash);
        ImageView splashOverlayImage = findViewById(R.id.splash_overlay);
        splashOverlayImage.setVisibility(View.GONE);
        finishHandler = new SplashHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatUtils.recordPageEnd(this);
        MobclickAgent.onPause(this);
        finishHandler.removeMessages(SplashHandler.LAUNCH_MAIN_ACTIVITY);
        if (animatorSet != null) {
            // Listeners go first because cancel also calls onAnimationEnd, which would otherwise
            // open MainActivity while pausing.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MiStatUtils.recordPageStart(this, "启动页");
        scheduleFinish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadSplashImages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recycled here because onStart sets all three again when the screen returns.
        ImageUtils.recycleImageDrawable(thirdImage);
        ImageUtils.recycleImageDrawable(secondImage);
        ImageUtils.recycleImageDrawable(firstImage);
    }

}
