package com.zaltenex.android.hqdns.exception;

/**
 * An answer with a non-2xx HTTP code.
 */
public class HqHttpException extends Exception {

    public final int code;

    public HqHttpException(int code, String message) {
        // The message starts with the code, e.g. 404 and "Not Found" give "404 Not Found".
        super(code + " " + message);
        this.code = code;
    }
}
