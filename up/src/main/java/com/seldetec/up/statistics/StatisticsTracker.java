package com.seldetec.up.statistics;

/** Another name of {@link com.seldetec.up.stats.TalkingDataAnalytics}. */
public class StatisticsTracker extends com.seldetec.up.stats.TalkingDataAnalytics {
}
