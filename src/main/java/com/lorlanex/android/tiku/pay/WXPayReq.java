/*
 * Carries a WeChat Pay request's fields, which Gson fills from JSON and callers read as public
 * strings; toString joins all seven fields into one line.
 */
package com.lorlanex.android.tiku.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付请求实体
 */
public class WXPayReq {

    public String appid;
    public String sign;
    public String timestamp;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is package, which cannot be a Java field name, so Gson maps it here.
     */
    @SerializedName("package")
    public String packageValue;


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
