package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.net.Uri;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.platform.base.Manifest;

/**
 * Links of the app's pages: the query parameters that the server API takes, and numbers read from
 * a link.
 */
public class URLUtils {

    /**
     * The url with the user's token, and the version, OS and app id that the server API takes.
     */
    public static String addTokenVersionOSAppId(String url) {
        // The app instance is used, so callers need no Context of their own.
        Context context = AbsApp.getInstance();
        // With no user saved the token goes empty ("token="). appendQueryParameter percent-encodes
        // the values and keeps the url's existing parameters.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("token", UserHelper.getUserPassport(context))
                .appendQueryParameter("_v", AppUtils.getVersionCodeString(context))
                .appendQueryParameter("_os", "1")
                .appendQueryParameter("_appid", Manifest.getAppName(context))
                .build().toString();
    }

    /**
     * 0 when the parameter is missing or not a number.
     */
    public static int getIntQueryParameter(Uri uri, String key) {
        try {
            // A missing parameter gives null, and parseInt(null) throws NumberFormatException, so
            // that also gives 0.
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
