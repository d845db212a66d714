/*
 * Maps integer screen orientation codes to enum constants and back; getValue returns the code each
 * constant was created with.
 */
package com.zaltenex.ghost.model;

/**
 * 屏幕的方向，返回0表示没有横竖屏限制，返回1表示竖屏，返回2表示横屏。
 */
public enum ScreenOrientation {
    None(0),
    //竖屏
    Portrait(1),
    //横屏
    Landscape(2);

    private int value;

    private ScreenOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 1 or 2, including 0 and negative numbers, maps to None.
     */
    public static ScreenOrientation fromValue(int value) {
        if (value == 1) {
            return Portrait;
        } else if (value == 2) {
            return Landscape;
        } else {
            return None;
        }
    }
}
