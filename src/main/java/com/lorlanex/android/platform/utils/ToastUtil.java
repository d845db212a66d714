package com.lorlanex.android.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast; an empty message or a null context shows nothing.
     */
    public static void showMessage(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            // A toast must be shown from a thread with a Looper, normally the main thread.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
