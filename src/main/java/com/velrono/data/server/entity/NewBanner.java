/*
 * A Gson-mapped banner or ad record from the server. adBannerType holds one of the four AD_TYPE
 * constants. isEnable checks the device clock against start_time and end_time to decide whether
 * the banner is in its active window.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

public class NewBanner {

    public static final int AD_TYPE_HOLIDAY = 1; // 假期广告
    @SerializedName(value = "ad_banner_type")
    public int adBannerType; // 广告分类：1-假期广告，2-A优先级，3-B优先级，4-C优先级
    public int first_category;
    public int second_category;
    public String title;
    public String pic;
    public String url;
    public int direct_type;
    public int type;
    public int status;
    public int sort;
    public long start_time;
    public long end_time;
    public int sch_id;
    public long update_date;
    public int id;

    public static final int AD_TYPE_A = 2; // A优先级广告
    public static final int AD_TYPE_B = 3; // B优先级广告
    public static final int AD_TYPE_C = 4; // C优先级广告

    /**
     * Both bounds are strict. With start_time 1000 and end_time 2000, the result is true only for
     * clock values from 1001 to 1999, and false at exactly 1000 or 2000. The clock is
     * System.currentTimeMillis, so the two times are compared as epoch milliseconds.
     */
    public boolean isEnable() {
        long timeMillis = System.currentTimeMillis();
        return timeMillis > start_time && timeMillis < end_time;
    }

    @Override
    public String toString() {
        // adBannerType is not included in this string, so two banners that differ only in ad class
        // print the same.
        return "NewBanner{" +
                "first_category=" + first_category +
                ", second_category=" + second_category +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", direct_type=" + direct_type +
                ", type=" + type +
                ", status=" + status +
                ", sort=" + sort +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", sch_id=" + sch_id +
                ", update_date=" + update_date +
                ", id=" + id +
                '}';
    }
}
