package com.seldetec.common.log;

import android.app.Activity;

import com.obsalia.channel.model.PayProduct;
import com.seldetec.up.stats.TalkingDataAnalytics;

/** Pay page events, reported to analytics. */
public class EventLogger {

    public static void logSplashBack(Activity activity) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("splash_pay_back", activity.getLocalClassName());
    }

    public static void logPackageSelect(boolean upgrade, PayProduct product) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel(upgrade ? "upgrade_package_select" : "package_select", product.name);
    }
}
