/*
 * Shows a promotional banner image at the top of the home page and handles the dialogs that arrive
 * with the home data. loadTips requests the home data. Its success handler stores the banner
 * config and the quit-dialog JSON, preloads one image, and shows at most one action dialog.
 * updateTipView decides whether the banner appears from three shared flags: enabled, tipModel, and
 * visible, which the video controller's listener callback updates. No view work happens until
 * enable is called, and after disable or release, late replies and image loads drop their view
 * work.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.DateUtils;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.async.UserPayInfoTracker;
import com.seldetec.common.core.EventTracker;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.model.PopupConfig;
import com.seldetec.up.dialog.ActionDialogHelper;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.tips.TipsDialog;
import com.seldetec.up.stats.TalkingDataAnalytics;

import org.json.JSONObject;

/*
* 顶部活动条幅
* */
public class MainHomeTipsController {

    private Activity activity;
    private ImageView tipView;
    private PopupConfig tipModel;
    private JSONObject quitDialogJson;
    /**
     * Starts true so the banner can appear before the first overlay callback arrives.
     */
    private boolean visible = true;
    /**
     * Has MainVideoController's listener type, so it can be passed to that class's
     * setVisibilityListener. Each callback stores the flag and re-evaluates the banner at once.
     */
    public MainVideoController.OnOverlayVisibilityListener visibilityListener = new
            MainVideoController.OnOverlayVisibilityListener() {

        @Override
        public void onVisibilityChanged(boolean visible) {
            MainHomeTipsController.this.visible = visible;
            updateTipView();
        }
    };

    public MainHomeTipsController(Activity activity, ImageView view) {
        this.activity = activity;
        tipView = view;
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Read once here. The slide-in starts this far plus the image width to the right, so the
        // banner enters from past its margin. The view's layout params must be MarginLayoutParams
        // or the cast throws.
        rightMargin = params.rightMargin;
    }

    /**
     * 顶部横幅的点击事件处理
     */
    public void onMenuKey() {
        // Clicks do nothing while the banner's area is hidden or no config is loaded. Jump type
        // "4" opens the game guide screen, and any other type opens a TipsDialog built from the
        // config fields.
        if (visible && tipModel != null) {
            if ("4".equals(tipModel.jumpType)) {
                EventTracker.getInstance().track("0j");
                activity.startActivity(new Intent(activity, GameGuideActivity.class));
            } else {
                EventTracker.getInstance().track("0i");
                TipsDialog tipsDialog = TipsDialog.newInstance(tipModel.dialogBg, tipModel.jumpType, tipModel
                        .jumpParams, tipModel.duration);
                tipsDialog.show(activity.getFragmentManager(), "tips_dialog");
            }
        }
    }

    /**
     * 加载home页面数据，以及弹窗
     */
    public void loadTips() {
        ApiRequests.loadHome(
                activity,
                new JsonCallback() {

                    @Override
                    public void onFailure(int code, Throwable t) {
                        // A failed request clears the banner config, and updateTipView then hides
                        // the view if the controller is enabled.
                        tipModel = null;
                        updateTipView();
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // A reply that arrives after disable or release is dropped whole, so none
                        // of the dialogs below appear either.
                        if (!enabled || json == null) {
                            return;
                        }
                        JSONObject homeTips = json.optJSONObject("homeTips");
                        // A reply without homeTips clears the previous config, so an old banner is
                        // hidden rather than kept.
                        if (homeTips != null) {
                            tipModel = new PopupConfig(activity, homeTips);
                            updateTipView();
                        } else {
                            tipModel = null;
                            updateTipView();
                        }

                        JSONObject dialog = json.optJSONObject("dialog");
                        JSONObject vipDialog = json.optJSONObject("updateVipDialog");
                        // Overwritten on every reply, even with null, so showQuitConfirm returns
                        // false after a reply that has no logoutDialog.
                        quitDialogJson = json.optJSONObject("logoutDialog");

                        JSONObject finishDialog = json.optJSONObject("playFinisDialog");
                        if (finishDialog != null) {
                            String imgurl = finishDialog.optString("img");
                            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                            int width = dm.widthPixels;
                            int height = dm.heightPixels;
                            // Preloads at full screen size into Glide's cache without displaying
                            // it, so a later load of the same URL at that size can come from
                            // cache.
                            Glide.with(activity).load(imgurl)
                                    .preload(width, height);
                        }

                        // updateVipDialog不为空、用户未付费且与上次弹出的时间不同时才弹出
                        long currentTime = DateUtils.currentDate().getTime();
                        long showTime = (Long) PreferenceUtil.getPreference(
                                activity, "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME", 0L);
                        // The upgrade dialog takes priority over the plain dialog. For example, on
                        // first run the stored time is 0, so the upgrade dialog shows and the
                        // current time is saved. A later reply with the same time skips it and
                        // shows dialog instead, if that is present.
                        if (vipDialog != null &&
                                !UserPayInfoTracker.isUserPayed() &&
                                currentTime != showTime) {
                            PreferenceUtil.putPreference(
                                    activity, "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME",
                                    currentTime);
                            ActionDialogHelper.showActionDialogForSource(
                                    activity,
                                    vipDialog,
                                    "main_notify");
                        } else if (dialog != null) {
                            ActionDialogHelper.showActionDialog(activity, dialog);
                        }
                    }
                });
    }

    /**
     * 展示点击返回时弹出的二次确认弹窗
     */
    public boolean showQuitConfirm() {
        // Returning true tells the caller the back press was handled by the dialog.
        if (quitDialogJson != null) {
            ActionDialogHelper.showActionDialogForSource(activity, quitDialogJson, "quit_confirm");
            return true;
        }
        return false;
    }

    private int rightMargin;
    private Animation slideAnimation;
    private boolean enabled;

    /**
     * 横幅显隐控制
     */
    public void updateTipView() {
        // The banner shows only when the controller is enabled, a config is loaded, and the
        // overlay side is visible. Any other case hides it. Each call logs a show or dismiss
        // event.
        if (!enabled) {
            return;
        }
        if (tipModel != null && visible) {
            final PopupConfig model = tipModel;
            if (enabled && tipView != null) {
                TalkingDataAnalytics.getInstance().trackEventWithParams(
                        "click_main_top_tip_show_or_dismiss", "show");
                Glide.with(activity)
                        .load(model.tipsPic)
                        .into(new GlideDrawableImageViewTarget(tipView) {
                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The image arrives asynchronously, so enabled is checked again to
                                // drop results delivered after disable or release.
                                if (!enabled) {
                                    return;
                                }
                                tipView.setImageDrawable(glideDrawable);
                                // For example, a 40 px right margin and a 300 px wide image give a
                                // slide from +340 px to 0. It waits 1000 ms and then runs for 1000
                                // ms.
                                int end = rightMargin + glideDrawable.getIntrinsicWidth();
                                slideAnimation = new TranslateAnimation(end, 0, 0, 0);
                                slideAnimation.setStartOffset(1000);
                                slideAnimation.setDuration(1000);
                                tipView.startAnimation(slideAnimation);
                                tipView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        } else {
            if (tipView != null) {
                TalkingDataAnalytics.getInstance().trackEventWithParams(
                        "click_main_top_tip_show_or_dismiss", "dismiss");
                // Clearing the animation stops a slide-in still running from an earlier show.
                tipView.clearAnimation();
                tipView.setVisibility(View.GONE);
            }
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Also disables, so a reply that comes later is dropped. With tipView null, updateTipView
     * skips its view work.
     */
    public void release() {
        enabled = false;
        activity = null;
        tipView = null;
        tipModel = null;
    }
}
