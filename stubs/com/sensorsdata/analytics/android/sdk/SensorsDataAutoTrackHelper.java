package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the SensorsData SDK's click auto-tracking (not served by any registry): each click
 * becomes a local $AppClick event of {@link SensorsDataAPI}.
 */
public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        // Element id here is class#number, not the SDK's id resource name.
        SensorsDataAPI.sharedInstance().trackAutoEvent(SensorsDataAPI.AutoTrackEventType.APP_CLICK,
                view == null ? "" : view.getClass().getSimpleName() + "#" + view.getId());
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        SensorsDataAPI.sharedInstance().trackAutoEvent(SensorsDataAPI.AutoTrackEventType.APP_CLICK,
                (dialog == null ? "" : dialog.getClass().getSimpleName()) + "#" + which);
    }
}
