/*
 * Formats timestamps and durations as display strings and compares calendar dates. Each method
 * creates its own SimpleDateFormat on every call, so no format object is shared between calls or
 * threads.
 */
package com.lorlanex.android.tiku.utils;

import com.duowan.mobile.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Milliseconds in one day, 86,400,000, which fits in an int.
     */
    public static int day = 24 * 60 * 60 * 1000;

    public static String getYYYYMMDDStringDate(long timestamp) {
        // Uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(timestamp);
    }

    public static String getYYYYMMDDhhmmssStringDate(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
    }

    /**
     * 毫秒数转时间字符串
     */
    public static String generateTime(long time) {
        // Hours are not wrapped at 24, and the hour field is dropped when it is zero. For example,
        // 3,725,000 ms is 3725 s, which gives "01:02:05", while 65,000 ms gives "01:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Compares year, month and day of month, so time of day is ignored; each Calendar's own time
     * zone applies.
     */
    public static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 课程时间
     */
    public static String getClassDuration(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        // Same-day spans show the end as time only, in the form yyyy/MM/dd HH:mm-HH:mm. Spans
        // across days show two full timestamps joined by the escaped separator character.
        if (TimeUtils.isSameDay(start, end)) {
            sb.append(format.format(new Date(start))).append("-").append(timeFormat.format(new Date(end)));
        } else {
            sb.append(format.format(new Date(start))).append("\uff5e").append(format.format(new Date(end)));
        }
        return sb.toString();
    }


    /**
     * 课程时间new Version
     */
    public static String getClassDurationNew(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        // On the same day only the start date is shown and the end is dropped.
        if (TimeUtils.isSameDay(start, end)) {
            sb.append(format.format(new Date(start)));
        } else {
            sb.append(format.format(new Date(start))).append("\uff5e").append(format.format(new Date(end)));
        }
        return sb.toString();
    }

}
