package com.lorlanex.android.platform.utils;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the display metrics of the context.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        // Rounded to the nearest pixel; for example, at density 1.5, 10 dp is 15 px and 3 dp is
        // 4.5, rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToSp(Context context, int px) {
        // Not rounded, because sp can be fractional; for example, 30 px at scaled density 2 is
        // 15.0.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
