/*
 * Offers a bounds-checked list lookup that returns null instead of throwing, plus two private
 * instances of an empty Reducer interface.
 */
package com.lorsato.utils;

import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;

import java.util.List;

public class CollectionUtils {

    private static final Reducer<Integer, String> intStringReducer = new Reducer<Integer, String>() {};

    private static final Reducer<Long, String> longStringReducer = new Reducer<Long, String>() {};

    public interface Reducer<T, Result> {

    }

    @CheckResult
    @Nullable
    public static <E> E getItemOrNull(List<E> list, int index) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Example: for a list of size 3, index 2 returns the third item, while 3 or -1 returns
        // null.
        return index < list.size() && index >= 0 ? list.get(index) : null;
    }

}
