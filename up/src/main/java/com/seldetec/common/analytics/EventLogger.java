/*
 * Sends named events, each with a single text label, to the analytics tracker's singleton. The
 * label is the popup type as text, a page title, the calling activity's class name, or a package
 * name.
 */
package com.seldetec.common.analytics;

import android.app.Activity;

import com.obsalia.channel.model.PayProduct;
import com.seldetec.up.stats.TalkingDataAnalytics;

/**
 * Page and popup views and pay page events, reported to analytics.
 */
public class EventLogger {

    public static void logPopupShow(int popupType) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("popup_show", String.valueOf(popupType));
    }

    /**
     * activity is not read; only title becomes the label.
     */
    public static void logPageView(Activity activity, String title) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("page_view", title);
    }

    public static void logSplashBack(Activity activity) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("splash_pay_back", activity.getLocalClassName());
    }

    public static void logPackageSelect(boolean upgrade, PayProduct product) {
        // The event name depends on upgrade, so upgrade and ordinary package choices are counted
        // apart; product must be non-null because its name is read.
        TalkingDataAnalytics.getInstance().trackEventWithLabel(upgrade ? "upgrade_package_select" : "package_select", product.name);
    }
}
