package com.seldetec.common.async;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /** Today at 00:00, so two calls on the same day compare equal. */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getCurrentDate() {
        return currentDate();
    }

    /** The time of the text in the pattern, or 0 when it does not parse. */
    public static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whole days from start to end. */
    public static int daysBetween(long start, long end) {
        return (int) ((end - start) / (24L * 60 * 60 * 1000));
    }
}
