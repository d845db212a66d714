/*
 * Generic HTTP GET and POST contract that takes string parameters and returns a result typed as
 * the given class.
 */
package com.zaltenex.android.hqdns;

import java.util.Hashtable;

public interface IHqHttp {

    <T> T get(String url, Hashtable<String, String> urlParams, Class<T> clazz) throws Exception;
    <T> T post(String url, Hashtable<String, String> postParams, Class<T> clazz) throws Exception;

}
