/*
 * Login result: user and shop identity, cloud user, password, token and phone.
 */
package com.wellelor.lang.beans;

/**
 * 登录返回结果
 */
public class UserInfoBean {
    public String UserId;
    public String ShopName;
    public String CloudUser;
    public String Password;
    public String Token;
    public String Phone;
}
