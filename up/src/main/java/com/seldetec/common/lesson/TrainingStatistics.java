/*
 * Holds running training totals for calories, time in seconds and completed actions. It loads them
 * from stored preferences and formats each one as a number followed by a unit string from
 * resources.
 */
package com.seldetec.common.lesson;

import android.content.Context;

import com.seldetec.up.R;
import com.seldetec.common.async.PreferenceUtil;

public class TrainingStatistics {

    public long calories;
    public long time;
    public long completedActions;

    public TrainingStatistics() {}

    public TrainingStatistics(long calories, long time, long completedActions) {
        this.calories = calories;
        this.time = time;
        this.completedActions = completedActions;
    }

    public String formatCalories(Context context) {
        String unit = context.getString(R.string.history_cal_unit);
        return String.valueOf(calories) + unit;
    }

    /**
     * Shows only the largest unit. 5400 seconds gives hour 1 and prints "1" plus the hour unit,
     * dropping the 30 minutes; 1500 seconds gives "25" plus the minute unit; anything under 60
     * seconds gives "0" plus the minute unit.
     */
    public String formatTime(Context context) {
        String hourUnit = context.getString(R.string.history_time_unit_hour);
        String minUnit = context.getString(R.string.history_time_unit_min);
        int hour = (int) time / 3600;
        int min = (int) time % 3600 / 60;

        StringBuilder builder = new StringBuilder();

        if (hour > 0) {
            builder.append(String.valueOf(hour));
            builder.append(hourUnit);
        } else {
            builder.append(String.valueOf(min));
            builder.append(minUnit);
        }

        return builder.toString();
    }

    public String formatActions(Context context) {
        String unit = context.getString(R.string.history_action_unit);
        return String.valueOf(completedActions) + unit;
    }

    public static TrainingStatistics load(Context context) {
        // Each key is read with 0L as its default value, and the returned object is cast to Long,
        // so the stored values must be longs.
        long calories = (Long) PreferenceUtil.getPreference(context, "TRAINING_STATISTICS_CAL", 0L);
        long time = (Long) PreferenceUtil.getPreference(context, "TRAINING_STATISTICS_TIME", 0L);
        long compActs = (Long) PreferenceUtil.getPreference(context, "TRAINING_STATISTICS_COMP_ACT", 0L);
        return new TrainingStatistics(calories, time, compActs);
    }
}
