/*
 * Plain holder for one coupon or stored-value card: ids, rule name, card code, face value, amount
 * used and expiry text, with a toString that lists every field by name.
 */
package com.wellelor.lang.beans;

/**
 * 获取优惠券、储值卡
 */
public class CouponBean {
    public int Id;//优惠券id
    public int RuleId;
    public String RuleName;//优惠券名称
    public String CardId;//优惠券码
    public float FaceValue;//优惠券面值
    public float UseAmount;//使用金额
    public String ValidDate;//到期时间

    @Override
    public String toString() {
        return "CouponBean{" +
                "Id=" + Id +
                ", RuleId=" + RuleId +
                ", RuleName='" + RuleName + '\'' +
                ", CardId='" + CardId + '\'' +
                ", FaceValue=" + FaceValue +
                ", UseAmount=" + UseAmount +
                ", ValidDate='" + ValidDate + '\'' +
                '}';
    }
}
