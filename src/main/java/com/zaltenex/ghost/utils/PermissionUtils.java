/*
 * Checks whether a permission is granted through ActivityCompat and returns a boolean. The two
 * methods treat a missing check method in opposite ways.
 */
package com.zaltenex.ghost.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    /**
     * Reports false when the permission is denied or the check method itself is absent.
     */
    public static boolean hasInternetPermission(Context context) {
        boolean hasPermission = true;

        try {
            hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (NoSuchMethodError e) {
            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * Unlike hasInternetPermission, a missing check method here counts as granted, so the caller
     * gets true.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        try {
            result = ActivityCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (NoSuchMethodError e) {
            result = true;
        }

        return result;
    }
}
