/*
 * Result of scanning a card or coupon: code, password and phone; toString prints all three,
 * password included.
 */
package com.wellelor.lang.beans;

/**
 * 扫描优惠券 结果
 */
public class ScanCardResultBean {
    public String CardId;//卡ID/优惠券CODE
    public String PassWord;
    public String CloudUser;//手机号

    @Override
    public String toString() {
        return "ScanCardResultBean{" +
                "CardId='" + CardId + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", CloudUser='" + CloudUser + '\'' +
                '}';
    }
}
