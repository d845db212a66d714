/*
 * User presence states coded 1 to 4, with a code map filled at class initialization for fromCode.
 */
package com.zaltenex.im.user;

import java.util.HashMap;
import java.util.Map;

public enum UserState {
    ONLINE (1),
    INVISIBLE(2),
    LEAVE(3),
    OFFLINE(4)
            ;

    public final int code;
    private static final Map<Integer, UserState> statesByCode = new HashMap<>();

    static {
        for(UserState state : UserState.values()) {
            statesByCode.put(state.code , state);
        }
    }

    UserState(int code) {
        this.code = code;
    }

    public static UserState fromCode(int code) {
        // Code 0, or any code above 4, returns null.
        return statesByCode.get(code);
    }
}
