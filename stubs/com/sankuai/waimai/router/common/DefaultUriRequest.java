package com.sankuai.waimai.router.common;

import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.Router;

/**
 * Stand-in for WMRouter's request: flags ({@code b}) and extras ({@code a}) are collected, and
 * {@code h()} starts the uri through the root handler; an unknown uri or an unset router starts
 * nothing.
 */
public class DefaultUriRequest {

    private final Context context;
    private final String uri;
    private final Intent extras = new Intent();

    public DefaultUriRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public DefaultUriRequest b(int flags) {
        extras.addFlags(flags);
        return this;
    }

    public DefaultUriRequest a(String key, int value) {
        extras.putExtra(key, value);
        return this;
    }

    public DefaultUriRequest a(String key, String value) {
        extras.putExtra(key, value);
        return this;
    }

    public boolean h() {
        DefaultRootUriHandler root = Router.getRootHandler();
        return root != null && root.startUri(context, uri, extras);
    }
}
