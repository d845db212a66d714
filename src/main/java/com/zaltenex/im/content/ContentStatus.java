/*
 * Three load states for content, each with an int code. A static code-to-constant map is filled
 * once at class initialization so that fromCode can look codes up.
 */
package com.zaltenex.im.content;

import java.util.HashMap;
import java.util.Map;

public enum ContentStatus {
    LOADING(0),
    LOAD_FAIL(1),
    LOAD_SUCCESS(2);
    public final int code;

    private static final Map<Integer, ContentStatus> statusByCode = new HashMap<>();

    static {
        for(ContentStatus status : ContentStatus.values()) {
            statusByCode.put(status.code , status);
        }
    }

    ContentStatus(int code) {
        this.code = code;
    }

    public static ContentStatus fromCode(int code) {
        // Any code other than 0, 1 or 2 returns null, e.g. fromCode(5).
        return statusByCode.get(code);
    }
}
