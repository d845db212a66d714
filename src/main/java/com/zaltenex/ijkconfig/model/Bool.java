/*
 * Tri-state setting with integer codes, where NONE (-1) means unset; fromValue maps a code back
 * and throws on any other code.
 */
package com.zaltenex.ijkconfig.model;

public enum Bool {

    NONE(-1),
    FALSE(0),
    TRUE(1);

    private final int value;

    Bool(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "" + value;
    }

    public static Bool fromValue(int value) {
        for (Bool item : Bool.values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException(Bool.class.getName() + " invalid value: " + value);
    }

}
