/*
 * Lazily created singleton that stores the value of DateUtils.getCurrentDate() at the first
 * payment and lets an upgrade notice fire at most once while the current value still equals it.
 * openPayPage only forwards to ApiClient.getHighProduct.
 */
package com.seldetec.common.async;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;

/**
 * 通知升级的弹窗管理器
 */
public class PayNoticeManager {
    private static PayNoticeManager instance;

    private PayNoticeManager() {

    }

    public static PayNoticeManager getInstance() {
        if (instance == null) {
            synchronized (PayNoticeManager.class) {
                if (instance == null) {
                    instance = new PayNoticeManager();
                }
            }

        }
        return instance;
    }

    /**
     * 保存首次付费的日期
     */
    public void saveFirstPayDate(Context activity) {
        PreferenceUtil.putPreference(activity, "DATE_FIREST_PAY", DateUtils.getCurrentDate().getTime());
    }

    /**
     * 判断是否需要弹出通知升级弹窗。当天第一次支付时只返回一次true
     */
    public boolean shouldNotifyUpgrade(Context activity) {
        long firestPayDate = (long) PreferenceUtil.getPreference(activity, "DATE_FIREST_PAY", Long.valueOf(0));
        // The saved value defaults to 0L and must match exactly. The first match sets
        // HAS_NOTIFY_UPGRADE_AFTER_PLAY, so later calls return false while that flag stays set.
        if (DateUtils.getCurrentDate().getTime() == firestPayDate
                && !(boolean) PreferenceUtil.getPreference(activity, "HAS_NOTIFY_UPGRADE_AFTER_PLAY", false)) {
            PreferenceUtil.putPreference(activity, "HAS_NOTIFY_UPGRADE_AFTER_PLAY", true);
            return true;
        }

        return false;
    }

    /**
     * 打开付费页面
     */
    public void openPayPage(Context activity, JsonCallback callback) {
        ApiClient.getHighProduct(activity, callback);
    }

}
