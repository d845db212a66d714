/*
 * Holds integer app ids as mutable public statics. getAppIds builds a new array on each call from
 * the default id and the second through fifth ids, in that order, so a later change to one of
 * those fields shows up in the next result.
 */
package com.zaltenex.liveclass;

public class AppId {
    public static int defaultAppId = 31;
    public static int appIdSecond = 10404;
    public static int appIdThird = 10197;
    public static int appIdFourth = 10199;
    public static int appIdFifth = 10403;
    public static int appIdSixth = 10085;
    public static int appIdSeventh = 22;
    public static int appIdEighth = 10039;
    public static int appIdNinth = 17;

    public static int[] getAppIds() {
        return new int[]{
                defaultAppId,
                appIdSecond,
                appIdThird,
                appIdFourth,
                appIdFifth
        };
    }
}
