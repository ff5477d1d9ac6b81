/*
 * Keeps running totals of calories, time and completed actions in preferences: loadFromPrefs reads
 * them with 0 as the default, and accumulate adds increments to the stored values.
 */
package com.seldetec.up.common.model;

import android.content.Context;

import com.seldetec.common.async.PreferenceUtil;

public class TrainingStatistics {
    public long calories;
    public long time;
    public long completedActions;

    public TrainingStatistics() {

    }

    public TrainingStatistics(long calories, long time, long completedActions) {
        this.calories = calories;
        this.time = time;
        this.completedActions = completedActions;
    }

    public static TrainingStatistics loadFromPrefs(Context context) {
        // The cast unboxes the stored object, so each value must be kept as a long, which the 0L
        // defaults match.
        long calories = (long) PreferenceUtil.getPreference(context,
                "TRAINING_STATISTICS_CAL", 0L);
        long time = (long) PreferenceUtil.getPreference(context,
                "TRAINING_STATISTICS_TIME", 0L);
        long completedActions = (long) PreferenceUtil.getPreference(context,
                "TRAINING_STATISTICS_COMP_ACT", 0L);
        return new TrainingStatistics(calories, time, completedActions);
    }

    public static void accumulate(Context context,
                                  long incCalories, long incTime, long incCompletedActions) {
        // Reads all three totals first and then writes each sum back separately, e.g. 100 stored
        // calories plus 20 writes 120.
        TrainingStatistics stored = loadFromPrefs(context);
        PreferenceUtil.putPreference(context, "TRAINING_STATISTICS_CAL",
                stored.calories + incCalories);
        PreferenceUtil.putPreference(context, "TRAINING_STATISTICS_TIME",
                stored.time + incTime);
        PreferenceUtil.putPreference(context, "TRAINING_STATISTICS_COMP_ACT",
                stored.completedActions + incCompletedActions);
    }
}
