package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.utils.helper.SharedPrefHelper;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.UserResponseRes;

/**
 * The logged-in user, kept in SharedPrefHelper. The calls without a Context use the app's.
 */
public class UserHelper {

    public static User getUser(Context context) {
        return SharedPrefHelper.UserS.getUser(context);
    }

    public static void saveUser(Context context, User user) {
        SharedPrefHelper.UserS.saveUser(context, user);
    }

    /**
     * 0 when no user is saved.
     */
    public static Integer getUserId(Context context) {
        User user = getUser(context);
        return user == null ? 0 : user.UserId;
    }

    public static Integer getUserId() {
        return getUserId(AbsApp.getInstance());
    }

    /**
     * Empty when no user is saved.
     */
    public static String getUserPassport(Context context) {
        User user = getUser(context);
        return user == null || user.Passport == null ? "" : user.Passport;
    }

    /**
     * The token the services take: the user's passport.
     */
    public static String getAuthorization() {
        return getUserPassport(AbsApp.getInstance());
    }

    public static String getNickname() {
        User user = getUser(AbsApp.getInstance());
        return user == null ? null : user.NickName;
    }

    public static boolean isLogined(Context context) {
        // Both an id above 0 and a nonempty passport are needed; a saved user without a passport
        // counts as logged out.
        return getUserId(context) > 0 && !TextUtils.isEmpty(getUserPassport(context));
    }

    /**
     * Logs the saved user in again with the passport of the last login; blocks until the answer.
     */
    public static UserResponseRes autoLogin(Context context) {
        // Needs a saved user: with none, user is null and this throws. It waits on the network, so
        // it must run off the main thread; a failed call is thrown here.
        User user = getUser(context);
        return UserDataApiFactory.getInstance().getDefaultApi()
                .getAutoLoginResponse(user.UserId, user.Passport).toBlocking().first();
    }

    public static User convertUserResponseToUser(UserResponseRes.Data data) {
        // Only these five fields are copied; any other field of User keeps its default.
        User user = new User();
        user.UserId = data.UserId;
        user.UserName = data.UserName;
        user.NickName = data.NickName;
        user.Passport = data.Passport;
        user.IsMobileVerified = data.IsMobileVerified;
        return user;
    }
}
