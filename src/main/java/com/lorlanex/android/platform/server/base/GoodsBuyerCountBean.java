package com.lorlanex.android.platform.server.base;

/**
 * @Description 购买用户数
 */
public class GoodsBuyerCountBean {
    /**
     * 商品ID
     */
    public int id;
    /**
     * 网校抢购购买用户数
     */
    public int buyer_count;
    /**
     * 网校抢购购买用户数
     */
    public int bought_count;
}
