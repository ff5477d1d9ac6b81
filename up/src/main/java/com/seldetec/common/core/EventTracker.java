package com.seldetec.common.core;

import com.seldetec.up.stats.TalkingDataAnalytics;

/**
 * Reports the funnel codes ("0a".."0r", "01".."09", page names) as the analytics event "funnel".
 * track, trackEvent, onEvent and report are the names the pages use for it.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    protected EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String code) {
        TalkingDataAnalytics.getInstance().trackEventWithLabel("funnel", code);
    }

    public void trackEvent(String code) {
        track(code);
    }

    public void onEvent(String code) {
        track(code);
    }

    public void report(String code) {
        track(code);
    }
}
