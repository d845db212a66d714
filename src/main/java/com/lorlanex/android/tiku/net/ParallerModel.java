package com.lorlanex.android.tiku.net;

/**
 * The answer of one task of HttpUtils.loadParallel: its url, HTTP code and body.
 */
public class ParallerModel {

    public int code;

    public String url;

    public String body;
}
