/*
 * A server response whose data object carries the payment URL string, on top of the BaseRes
 * fields.
 */
package com.velrono.data.server.cart.response;

import com.lorlanex.android.platform.server.BaseRes;

public class PayUrlRes extends BaseRes {
    public PayUrlBean data;

    public static class PayUrlBean {
        //支付url
        public String payUrl;
    }

}
