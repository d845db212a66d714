package com.livefront.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Bridge library (not served by a registry). It hands each activity's state to
 * the app's {@link SavedStateHandler}: restore when the activity is created, save when the framework
 * saves its state. The state stays in the framework's Bundle.
 */
public class Bridge {

    public static void a(Context context, final SavedStateHandler handler) {
        Application app = (Application) context.getApplicationContext();
        // Covers every activity by itself; real Bridge acts only when called explicitly.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                handler.b(activity, state);
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                handler.a(activity, state);
            }
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
