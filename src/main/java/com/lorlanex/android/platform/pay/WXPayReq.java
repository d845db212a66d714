/*
 * Holds payment parameters in a shape Gson can fill from JSON; WXPay copies each field into the
 * SDK request.
 */
package com.lorlanex.android.platform.pay;

import com.google.gson.annotations.SerializedName;

public class WXPayReq{
    public String appid;
    public String sign;
    public String timestamp;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is "package", a Java keyword, so it maps onto a field with a different name.
     */
    @SerializedName("package")
    public String packageValue;

    public WXPayReq() {
    }

    @Override
    public String toString() {
        return "WXPayReq{" +
                "appid='" + appid + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", packageValue='" + packageValue + '\'' +
                '}';
    }
}
