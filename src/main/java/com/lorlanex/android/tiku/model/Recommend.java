package com.lorlanex.android.tiku.model;

/**
 * A recommended course of the home configuration. Times are in milliseconds; prices in yuan.
 */
public class Recommend {

    public String lessonName;
    public String teacher;
    public String marketingTag;
    public String timeArrange;
    public String idoneityPersons;
    public int purchaser;
    public int stock;
    public long startTime;
    public long endTime;
    /** What the on-sale line shows out of a discount: 0 nothing, 1 buyers, 2 stock. */
    public Integer marketingOpt;
    public Double oldPrice;
    public Double price;

    /** True while a limited-time discount runs. */
    public boolean isDiscountedLimit() {
        long now = System.currentTimeMillis();
        // Start is inclusive and end exclusive: with startTime 1000 and endTime 2000, 1999 counts
        // and 2000 does not.
        return startTime <= now && now < endTime;
    }
}
