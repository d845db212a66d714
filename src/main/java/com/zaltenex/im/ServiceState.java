/*
 * Names the three IM service states by int code 0 to 2; fromCode looks the code up in a map filled
 * at class load and returns null for any other code.
 */
package com.zaltenex.im;

import java.util.HashMap;
import java.util.Map;

/**
 * IM状态
 */
public enum ServiceState {
    FAIL(0),
    LOADING(1),
    SUCCESS(2);

    private static final Map<Integer, ServiceState> stateByCode = new HashMap<>();
    static {
        for (ServiceState status : ServiceState.values()) {
            stateByCode.put(status.code, status);
        }
    }

    public final int code;

    ServiceState(int code) {
        this.code = code;
    }

    public static ServiceState fromCode(int code) {
        return stateByCode.get(code);
    }
}
