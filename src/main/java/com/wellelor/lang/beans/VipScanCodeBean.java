/*
 * Result of a VIP code scan: mode, user, password and phone.
 */
package com.wellelor.lang.beans;

/**
 * VIP扫码的返回结果
 */
public class VipScanCodeBean {
    public String Mode;
    public String User;
    public String PassWord;
    public String CloudUser;//手机号
}
