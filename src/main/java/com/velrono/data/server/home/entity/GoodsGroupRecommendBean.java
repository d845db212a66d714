/*
 * Data bean for a recommended goods group, filled by deserialization and read through getters. Its
 * only logic is isDiscountedLimit, which compares the current clock with the activity window.
 */
package com.velrono.data.server.home.entity;

import java.util.List;

/**
 * A recommended goods group of the home configuration. Times are in milliseconds; prices in yuan.
 */
public class GoodsGroupRecommendBean {

    private String name;
    private String activityTag;
    /**
     * Null unless set. Each element carries one sell-point text.
     */
    private List<TikuRecommendGroupSellPointListBean> tikuRecommendGroupSellPointList;
    private long activityStartTime;
    private long activityEndTime;
    private int limit;
    private int buyerCount;
    private int boughtCount;
    private double price;
    private double minPrice;
    private double maxPrice;
    private double minSalePrice;
    private double maxSalePrice;

    public String getName() {
        return name;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public List<TikuRecommendGroupSellPointListBean> getTikuRecommendGroupSellPointList() {
        return tikuRecommendGroupSellPointList;
    }

    /** True while the group's limited-time activity runs. */
    public boolean isDiscountedLimit() {
        // The window is half-open: with start 1000 and end 2000 the result is true at 1000 and at
        // 1999, and false at 2000. When both times are left at 0 the result is false, since now is
        // never below 0.
        long now = System.currentTimeMillis();
        return activityStartTime <= now && now < activityEndTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getBuyerCount() {
        return buyerCount;
    }

    public int getBoughtCount() {
        return boughtCount;
    }

    public double getPrice() {
        return price;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinSalePrice() {
        return minSalePrice;
    }

    public double getMaxSalePrice() {
        return maxSalePrice;
    }

    public static class TikuRecommendGroupSellPointListBean {
        private String sellPointDescription;

        public String getSellPointDescription() {
            return sellPointDescription;
        }
    }
}
