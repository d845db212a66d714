package com.lorlanex.android.tiku.common.message;

/**
 * A payment's outcome, posted on EventBus by the pay page (Alipay) and WeChat's pay callback.
 */
public class PayMessage {

    public enum Type {
        /**
         * Only WeChat has a failure value; Alipay reports success only.
         */
        PAY_SUCCESS, WX_PAY_SUCCESS, WX_PAY_FAIL
    }

    public final Type type;

    public PayMessage(Type type) {
        this.type = type;
    }
}
