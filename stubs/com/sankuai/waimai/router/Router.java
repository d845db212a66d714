package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.common.DefaultUriRequest;

/**
 * Stand-in for WMRouter (not served by a registry): {@code a(handler)} sets the root handler,
 * {@code a(context, uri)} starts a uri through it.
 */
public class Router {

    private static DefaultRootUriHandler root;

    public static void a(DefaultRootUriHandler handler) {
        root = handler;
    }

    public static DefaultRootUriHandler getRootHandler() {
        return root;
    }

    public static void a(Context context, String uri) {
        new DefaultUriRequest(context, uri).h();
    }
}
