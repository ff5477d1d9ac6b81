package com.seldetec.up.stats;

/** Another name of {@link TalkingDataAnalytics}. */
public class StatsTracker extends TalkingDataAnalytics {
}
