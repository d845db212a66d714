package com.lorlanex.android.tiku;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkManagerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: Robolectric creates the Application that the manifest
 * names, the manifest's launcher activity is started, the main looper runs on, and each screen's
 * visible texts and each activity started next are printed. WorkManager is initialised first, as
 * the manifest's startup provider does on Android.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // the host's part that Robolectric leaves out: the manifest's startup initializer
        new WorkManagerInitializer().create(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after five screens or when a screen starts nothing, so screens that keep starting
        // one another cannot loop forever.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Five seconds of main-looper time let splash delays and posted work run before the
            // screen's texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("screen: " + cls.getSimpleName());
            print(activity.getWindow().getDecorView());
            // Dialogs have their own windows and are not under the activity's decor view, so each
            // is printed separately.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing are printed; ones already dismissed are skipped.
                if (dialog.isShowing()) {
                    System.out.println("  dialog:");
                    print(dialog.getWindow().getDecorView());
                }
            }
            // A screen may start the next one from itself or from the application context, so both
            // are checked, the activity first.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("started next: " + (intent == null ? "nothing" : intent.getComponent()));
        }
    }

    private static void print(View view) {
        // isShown also needs every parent to be visible, so a hidden view and everything below it
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
