package com.lorlanex.android.tiku.utils.helper;

import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the scan-login link that the app was opened with, if any.
 */
public class QrScanHelper {

    /**
     * Static, so the link lasts as long as the process, past the activity that set it.
     */
    private static Uri scanUri;

    /**
     * Takes the launch intent's data link; an intent without one leaves the last link as it is.
     */
    public static void parseIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            scanUri = intent.getData();
        }
    }
}
