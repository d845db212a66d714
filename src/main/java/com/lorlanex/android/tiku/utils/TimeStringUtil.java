/*
 * Builds the red-numbered "time left" text for on-sale lines. The remaining minutes are split into
 * days, hours and minutes, and each number is appended with its own color span followed by its
 * unit.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Countdown texts of the on-sale lines.
 */
public class TimeStringUtil {

    private static final int NUMBER_COLOR = 0xffd16969;

    /**
     * "剩余N天N小时N分" until endTime (milliseconds), the numbers in red; ends at 0.
     */
    public static SpannableStringBuilder getLessTimeSpannableStringBuilder(Context context, long endTime) {
        // Seconds are dropped and a past endTime counts as 0. Example: 1 day 2 h 5 min 30 s left
        // is 1565 minutes, giving 1565/1440 = 1 day, 1565/60%24 = 2 hours and 1565%60 = 5 minutes.
        long minutes = Math.max(0, endTime - System.currentTimeMillis()) / 60000;
        SpannableStringBuilder builder = new SpannableStringBuilder("剩余");
        appendNumber(builder, minutes / (24 * 60), "天");
        appendNumber(builder, minutes / 60 % 24, "小时");
        appendNumber(builder, minutes % 60, "分");
        return builder;
    }

    private static void appendNumber(SpannableStringBuilder builder, long number, String unit) {
        int start = builder.length();
        builder.append(String.valueOf(number));
        // The span covers only the digits. EXCLUSIVE_EXCLUSIVE keeps the unit appended next from
        // taking the color.
        builder.setSpan(new ForegroundColorSpan(NUMBER_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(unit);
    }
}
