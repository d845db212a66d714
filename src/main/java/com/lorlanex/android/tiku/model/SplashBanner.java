package com.lorlanex.android.tiku.model;

import android.content.Context;
import android.content.Intent;

import com.lorlanex.android.tiku.common.base.BrowseActivity;

/**
 * A splash picture of a category: the picture's path and the link it opens when clicked.
 */
public class SplashBanner {

    public String path;
    public String url;

    /**
     * The screen that the banner's link opens: the in-app browser on that link.
     */
    public Intent genJumpIntent(Context context) {
        // The url is handed to the in-app browser as it stands.
        return BrowseActivity.createIntent(context, url);
    }

    @Override
    public String toString() {
        // For log lines; a null field prints as null.
        return "SplashBanner{path='" + path + "', url='" + url + "'}";
    }
}
