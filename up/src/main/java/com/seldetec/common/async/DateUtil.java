package com.seldetec.common.async;

/** Another name of {@link DateUtils}. */
public class DateUtil extends DateUtils {
}
