package com.lorlanex.android.platform.base;

import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

/**
 * Base of the server APIs: holds the HTTP client and makes the common parameters of a request.
 */
public abstract class AbsBaseApi {

    protected IHqHttp mHttp;

    public AbsBaseApi(IHqHttp http) {
        mHttp = http;
    }

    /**
     * Hashtable rejects null keys and values, so every parameter put into it needs a value.
     */
    public abstract Hashtable<String, String> newParams();
}
