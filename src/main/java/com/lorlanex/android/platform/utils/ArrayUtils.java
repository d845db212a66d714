/*
 * Joins ints with a separator between neighbours, e.g. join(",", 1, 2, 3) gives "1,2,3"; null or
 * empty input returns null.
 */
package com.lorlanex.android.platform.utils;

/**
 * @desc 数组相关工具类
 */
public class ArrayUtils {

    public static String join(String separator, int... array) {
        if (array != null && array.length > 0) {
            StringBuilder sb = new StringBuilder();
            boolean firstFlag = true;
            for (int value : array) {
                if (firstFlag) {
                    firstFlag = false;
                } else {
                    sb.append(separator);
                }
                sb.append(value);
            }
            return sb.toString();
        }
        return null;
    }
}
