/*
 * Keeps one process-wide weak reference to the most recently registered activity, held by a lazily
 * created singleton. The reference never keeps the activity alive; each new registration clears
 * and replaces the old one.
 */
package com.lorsato.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Description :  保留一个弱引用的Activity.
 */
public class ActivitiesStack {
    private WeakReference<Activity> activityRef;

    private ActivitiesStack() {
    }

    public static ActivitiesStack getInstance() {
        return SingletonHolder.instance;
    }

    public void setTopActivity(Activity activity) {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, so creation is lazy and
     * class-initialization rules make it happen once.
     */
    private static final class SingletonHolder {
        private static final ActivitiesStack instance = new ActivitiesStack();
    }
}
