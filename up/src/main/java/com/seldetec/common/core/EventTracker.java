package com.seldetec.common.core;

import com.seldetec.up.stats.TalkingDataAnalytics;

/**
 * Reports the funnel codes ("0a".."0r", "01".."09", page names) as the analytics event "funnel".
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String code) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("funnel", code);
    }
}
