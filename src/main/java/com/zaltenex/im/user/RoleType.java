/*
 * User roles keyed by the int codes 25, 150, 200 and 255, with a reverse-lookup map built once
 * when the enum loads.
 */
package com.zaltenex.im.user;

import java.util.HashMap;
import java.util.Map;

public enum RoleType {
    STUDENT(25),
    TEACHER(150),
    MANAGER(200),
    MASTER(255),
    ;
    public final int code;

    private static final Map<Integer, RoleType> rolesByCode = new HashMap<>();

    static {
        for (RoleType type : RoleType.values()) {
            rolesByCode.put(type.code, type);
        }
    }

    public int getCode(){
        return code;
    }


    RoleType(int code) {
        this.code = code;
    }

    public static RoleType fromCode(int code) {
        // Any other code, e.g. 100, returns null rather than the nearest role.
        return rolesByCode.get(code);
    }
}
