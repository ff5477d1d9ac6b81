package com.seldetec.common.analytics;

import android.app.Activity;

import com.seldetec.up.stats.TalkingDataAnalytics;

/**
 * Page and popup views, reported to analytics.
 */
public class EventLogger {

    public static void logPopupShow(int popupType) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("popup_show", String.valueOf(popupType));
    }

    public static void logPageView(Activity activity, String title) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("page_view", title);
    }
}
