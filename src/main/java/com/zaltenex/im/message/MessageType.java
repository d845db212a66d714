/*
 * Routing categories for messages with non-contiguous int codes (0 to 2, then 10 to 12). fromCode
 * resolves them back through a map filled when the enum is initialized.
 */
package com.zaltenex.im.message;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    UNKNOWN (0),
    P2P(1),
    GROUP(2),
    CUSTOMER_SERVICE(10),
    SYSTEM(11),
    ROOM(12),
    ;

    public final int code;

    private static final Map<Integer, MessageType> typesByCode = new HashMap<>();

    static {
        for (MessageType type : MessageType.values()) {
            typesByCode.put(type.code, type);
        }
    }

    public int getCode(){
        return code;
    }


    MessageType(int code) {
        this.code = code;
    }

    public static MessageType fromCode(int code) {
        // Codes in the gap, such as 3 or 9, return null rather than UNKNOWN.
        return typesByCode.get(code);
    }
}
