/*
 * One payment method: name, numeric id, online-payment flag and mode code.
 */
package com.wellelor.lang.beans;

/**
 * 获取开单支付方式
 */
public class PaymentBean {
    public String PayName;
    public int PayId;
    public boolean IsNetPay;
    public int Mode;//模式：现金(0)
}
