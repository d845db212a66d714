package com.duowan.mobile.utils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Whether two times in milliseconds fall on the same local calendar day.
     */
    public static boolean isSameDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        // Day of year alone is not enough, so the year must match too. Both use the default time
        // zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
