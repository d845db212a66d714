package com.velrono.data.server.entity;

/**
 * Base of the coupon beans: the rule of the coupon and the texts for its type (0 a discount
 * coupon, any other a cut coupon).
 */
public class BaseCoupon {

    public CouponRuleCondition couponRuleCondition;

    public String getTypeString(int couponType) {
        // Every type but 0 is taken as a cut coupon, unknown types included.
        return couponType == 0 ? "折扣券" : "满减券";
    }

    /**
     * The offer alone, e.g. "8折" or "¥50"; null when no rule is attached.
     */
    public String getOfferDesc(int couponType) {
        if (couponRuleCondition == null) {
            return null;
        }
        if (couponType == 0) {
            // value is a fraction: 0.8 gives "8折". The cast truncates, so 0.85 gives "8折", not
            // "8.5折".
            return (int) (couponRuleCondition.getValue() * 10) + "折";
        }
        // Truncated to whole yuan: 49.9 gives "¥49".
        return "¥" + (int) couponRuleCondition.getValue();
    }

    public static class CouponRuleCondition {
        /** The amount the order must reach, as the server writes it. */
        public String cond_value1;
        /** The discount fraction, or the amount taken off. */
        public double value;

        public String getCond_value1() {
            return cond_value1;
        }

        public double getValue() {
            return value;
        }
    }
}
