package com.tiku.user.response;

import com.google.gson.JsonElement;

/**
 * The user service's answer to an order-info request: a status, and the order info, WeChat's pay
 * request as a JSON object or Alipay's order string.
 */
public class PayOrderInfoRes {

    public UserResponseRes.Status status;

    public JsonElement data;

    /**
     * Code 0 with order info is success.
     */
    public boolean isSuccessful() {
        // A JSON null in data counts as missing as well as a Java null.
        return status != null && status.code == 0 && data != null && !data.isJsonNull();
    }

    /** The order info as the pay calls take it: the JSON text, or the string itself. */
    public String getOrderInfo() {
        // A primitive gives its text without quotes, an object its JSON text; null data throws, so
        // check isSuccessful first.
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
