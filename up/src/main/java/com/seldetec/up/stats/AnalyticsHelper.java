package com.seldetec.up.stats;

/** Another name of {@link TalkingDataAnalytics}. */
public class AnalyticsHelper extends TalkingDataAnalytics {
}
