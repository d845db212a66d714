/*
 * Stores the device's unique id and the logged-in user in the "pref_helper" preferences file. The
 * user is kept as one JSON string written and read with Gson.
 */
package com.lorlanex.android.tiku.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlanex.android.tiku.model.User;

/**
 * Values kept in the app's own preferences file.
 */
public class SharedPrefHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pref_helper", Context.MODE_PRIVATE);
    }

    public static class DeviceS {

        public static String getUniqueId(Context context) {
            // Null until an id has been saved.
            return prefs(context).getString("device_unique_id", null);
        }

        public static void saveUniqueId(Context context, String uniqueId) {
            prefs(context).edit().putString("device_unique_id", uniqueId).apply();
        }
    }

    public static class UserS {

        public static User getUser(Context context) {
            // With nothing saved the string is null, and Gson returns null for null input, so
            // callers such as UserHelper get null for "no user".
            return new Gson().fromJson(prefs(context).getString("user", null), User.class);
        }

        /** A null user forgets the saved one. */
        public static void saveUser(Context context, User user) {
            // Storing null for the key removes it from the preferences.
            prefs(context).edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
        }
    }
}
