/*
 * Static list helpers that treat a null list as empty, plus an int clamp.
 */
package com.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers; a null list counts as empty.
 */
public class FP {

    public static boolean empty(List<?> l) {
        return l == null || l.isEmpty();
    }

    public static int size(List<?> l) {
        return l == null ? 0 : l.size();
    }

    public static void swap(List<?> l, int i, int j) {
        Collections.swap(l, i, j);
    }

    /**
     * Clamps v into [min, max]: limit(15, 0, 10) gives 10 and limit(-3, 0, 10) gives 0; if min is
     * above max, min is returned.
     */
    public static int limit(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }

    /**
     * Always a new ArrayList, so changes to the result never reach l.
     */
    public static <T> List<T> toList(List<T> l) {
        return l == null ? new ArrayList<T>() : new ArrayList<T>(l);
    }
}
