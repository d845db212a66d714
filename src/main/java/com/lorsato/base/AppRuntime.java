/*
 * Holds a weak reference to the current BaseCommonActivity in a singleton created on the first
 * getInstance call; each setActivity call clears and replaces the previous reference.
 */
package com.lorsato.base;

import java.lang.ref.WeakReference;

/**
 * Description :  保留当前Activity的弱引用.
 */
public class AppRuntime {
    private static AppRuntime instance;

    private WeakReference<BaseCommonActivity> activityRef;

    public static AppRuntime getInstance() {
        if (instance == null) {
            instance = new AppRuntime();
        }
        return instance;
    }

    public void setActivity(BaseCommonActivity activity) {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }


}
