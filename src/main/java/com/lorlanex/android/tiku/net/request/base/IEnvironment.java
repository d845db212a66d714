package com.lorlanex.android.tiku.net.request.base;

/**
 * The screen or service a request is made for; its tag marks the requests.
 */
public interface IEnvironment {

    /**
     * Every request built for this environment carries the tag, so they can be cancelled together.
     */
    String getEnvironmentTag();
}
