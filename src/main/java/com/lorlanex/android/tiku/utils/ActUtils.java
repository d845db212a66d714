package com.lorlanex.android.tiku.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlanex.android.tiku.activity.CourseManagerActivity;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.sso.PhoneVerifyActivity;

/**
 * Opens the app's main screens.
 */
public class ActUtils {

    /**
     * The home screen on the given tab.
     */
    public static Intent buildHomeIntent(Context context, int tabIndex) {
        Intent intent = new Intent(context, HomeActivityV3.class);
        intent.putExtra(HomeActivityV3.EXTRA_TAB_INDEX, tabIndex);
        // Starting an activity from a Context that is not an Activity, such as a service, needs a
        // new task, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Starts the home screen with {@code another} on top of it, so that leaving it goes home.
     */
    public static void startHomeWithAnother(Context context, Intent another) {
        Intent home = buildHomeIntent(context, 0);
        // NEW_TASK is always set on the first intent, so the pair can be started from any Context;
        // tab 0 is asked for.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The last intent ends up on top, so another shows first and Back from it lands on the
        // home screen.
        context.startActivities(new Intent[]{home, another});
    }

    /**
     * The course manager, where the user picks the exam category and question box.
     */
    public static void toCourseManagerAct(Activity activity, boolean fromWelcome, boolean goHomeAfter, boolean finishCurrent) {
        Intent intent = new Intent(activity, CourseManagerActivity.class);
        intent.putExtra(CourseManagerActivity.EXTRA_FROM_WELCOME, fromWelcome);
        intent.putExtra(CourseManagerActivity.EXTRA_GO_HOME_AFTER, goHomeAfter);
        activity.startActivity(intent);
        // With finishCurrent the caller leaves the back stack, so Back from the course manager
        // does not return to it.
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * The phone verification screen.
     */
    public static void toPhoneVerifyAct(Activity activity, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, PhoneVerifyActivity.class));
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Opens the url in the device's browser.
     */
    public static void toBrowserApp(Activity activity, String url) {
        // A url that no installed app can view makes startActivity throw
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
