package com.seldetec.common;

import com.seldetec.up.R;

/**
 * Resource ids of the common part under the names it reads them by (the ids of R).
 */
public final class AppResources {
    public static final class string {
        public static final int history_cal_unit = R.string.history_cal_unit;
        public static final int history_time_unit_hour = R.string.history_time_unit_hour;
        public static final int history_time_unit_min = R.string.history_time_unit_min;
        public static final int history_action_unit = R.string.history_action_unit;
    }
}
