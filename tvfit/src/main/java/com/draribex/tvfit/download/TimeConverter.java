package com.draribex.tvfit.download;

import java.util.Locale;

public class TimeConverter {
    /**
     * Play time in hours: 7,200,000 ms gives 2.0.
     */
    public static double convert(long playTimeMs) {
        return playTimeMs / 3600000.0;
    }

    /**
     * Minutes and seconds of a position: 125,000 ms gives "02:05".
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
