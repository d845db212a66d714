package com.lorlanex.android.tiku.net;

/**
 * The answer of one task of HttpUtils.loadParallel: its url, HTTP code and body.
 */
public class ParallelModel {

    /**
     * The HTTP status code of the task's answer; body holds its text.
     */
    public int code;

    public String url;

    public String body;
}
