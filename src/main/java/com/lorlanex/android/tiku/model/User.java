package com.lorlanex.android.tiku.model;

/**
 * The logged-in user, as the user service answers a login.
 */
public class User {

    public int UserId;

    public String UserName;

    public String NickName;

    /** The login token the services take. */
    public String Passport;

    public boolean IsMobileVerified;

    /** When this device last logged the user in, in ms. */
    public long lastLoginTime;
}
