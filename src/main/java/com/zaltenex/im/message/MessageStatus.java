/*
 * Send states of a message, coded 0 to 2, with a static map built at class initialization for
 * reverse lookup by fromCode.
 */
package com.zaltenex.im.message;

import java.util.HashMap;
import java.util.Map;

public enum MessageStatus {
    SENDING (0),
    SEND_FAIL(1),
    SEND_SUCCESS(2),
    ;

    public final int code;
    private static final Map<Integer, MessageStatus> statusByCode = new HashMap<>();

    static {
        for(MessageStatus status : MessageStatus.values()) {
            statusByCode.put(status.code , status);
        }
    }

    MessageStatus(int code) {
        this.code = code;
    }

    public static MessageStatus fromCode(int code) {
        // Returns null for any code other than 0, 1 or 2, not SEND_FAIL.
        return statusByCode.get(code);
    }
}
