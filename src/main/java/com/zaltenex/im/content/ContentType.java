/*
 * Kinds of message content keyed by int code, with a reverse-lookup map built once when the enum
 * is initialized.
 */
package com.zaltenex.im.content;

import java.util.HashMap;
import java.util.Map;

public enum ContentType {

    DEFAULT(0),
    TEXT(1),
    IMAGE(2),
    ;

    private final int code;

    private static final Map<Integer, ContentType> typesByCode = new HashMap<>();

    static {
        for (ContentType type : ContentType.values()) {
            typesByCode.put(type.code, type);
        }
    }

    ContentType(int code) {
        this.code = code;
    }

    public static ContentType fromCode(int code) {
        // Unknown codes give null, and MessageFactory then falls through to building text content.
        return typesByCode.get(code);
    }
}
