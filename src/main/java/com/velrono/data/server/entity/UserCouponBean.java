/*
 * A coupon as held by a user, adding claim state, begin and end times and an activation window to
 * BaseCoupon. The type label, the offer text and the condition tip all branch on couponType.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

public class UserCouponBean extends BaseCoupon {
    @SerializedName(value = "coupon_id")
    public int couponId;         // 优惠券id
    public String code;            // 参加活动的code
    public int state;              // 领取状态：0-未领，大于0-已领取

    /**
     * Gson fills this field from either "couponType" or "type", so both key spellings land in the
     * same field.
     */
    @SerializedName(value = "couponType", alternate = "type")
    public int couponType;    // 优惠券的类型：0-折扣券，其它-满减券
    /**
     * Likewise, "begin_time" and "start_time" both fill beginTime.
     */
    @SerializedName(value = "begin_time", alternate = "start_time")
    public long beginTime;
    @SerializedName(value = "end_time")
    public long endTime;
    @SerializedName(value = "use_remark")
    public String useRemark;
    @SerializedName(value = "activate_begin_time")
    public long activateBeginTime;
    @SerializedName(value = "activate_end_time")
    public long activateEndTime;

    public String getTypeString() {
        return getTypeString(couponType);
    }

    public String getOfferDesc() {
        return getOfferDesc(couponType);
    }

    public boolean isTake() {
        return state > 0;
    }

    public String getCouponConditionTips() {
        // With no rule attached there is no tip, and callers get null rather than an empty string.
        if (couponRuleCondition == null) {
            return null;
        }
        // The rule value is scaled by ten and truncated by the int cast, so 0.85 gives 8.5, which
        // becomes 8. The threshold comes from cond_value1 unchanged.
        if (this.couponType == 0) { // 折扣券
            return "满" + couponRuleCondition.getCond_value1() + "可" + (int) (couponRuleCondition.getValue() * 10) + "折";
        } else { // 满减券
            // The deduction is also truncated, so a value of 20.9 shows as 20.
            return "满" + couponRuleCondition.getCond_value1() + "减" + (int) couponRuleCondition.getValue();
        }
    }
}
