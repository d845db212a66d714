package com.tiku.user.response;

/**
 * The user service's answer: a status, and the user's data for a login.
 */
public class UserResponseRes {

    public Status status;

    public Data data;

    public static class Status {
        public int code;
        public String msg;
    }

    public static class Data {
        public int UserId;
        public String UserName;
        public String NickName;
        public String Passport;
        public boolean IsMobileVerified;
        public String devToken;
    }

    /**
     * Code 0 is success.
     */
    public boolean isSuccessful() {
        // A missing status is a failure; data is not checked, so it can be null while this is
        // true.
        return status != null && status.code == 0;
    }
}
