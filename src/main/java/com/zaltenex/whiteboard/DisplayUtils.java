package com.zaltenex.whiteboard;

import android.content.Context;

/**
 * Screen size in pixels, as the display metrics of the context give it.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        // Read again on each call, so it follows configuration changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
