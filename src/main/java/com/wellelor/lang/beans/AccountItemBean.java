/*
 * Plain holder of a user id, shop name and numeric cloud id.
 */
package com.wellelor.lang.beans;

/**
 * 增加挂账后选择的项目明细  批量中 查看挂账明细
 */
public class AccountItemBean {
    public String UserId;
    public String ShopName;
    public int CloudId;
}
