/*
 * Checks whether a Calendar falls on today or yesterday, comparing year and day of year with the
 * current date.
 */
package com.lorsato.common.util;

import java.util.Calendar;

/**
 * Day checks against the device's current date and time zone.
 */
public class TimeUtils {

    public static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, Calendar.getInstance());
    }

    public static boolean isYesterday(Calendar calendar) {
        Calendar yesterday = Calendar.getInstance();
        // add carries across the year, so on January 1 this gives December 31 of the previous
        // year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(calendar, yesterday);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Each calendar's fields are read in its own time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
