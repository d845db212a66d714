package com.sankuai.waimai.router.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for WMRouter's root handler: a request's path is looked up among the app's activities
 * whose intent filter takes that uri (VIEW; a bare path as wm_router://page/path), and the first
 * match is started; a uri with no target is logged.
 */
public class DefaultRootUriHandler {

    private final Context context;

    public DefaultRootUriHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    boolean startUri(Context from, String uri, Intent extras) {
        Uri data = Uri.parse(uri.startsWith("/") ? "wm_router://page" + uri : uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, data).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            Log.w("WMRouter", "no target for " + uri);
            return false;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.putExtras(extras);
        intent.addFlags(extras.getFlags());
        from.startActivity(intent);
        return true;
    }
}
