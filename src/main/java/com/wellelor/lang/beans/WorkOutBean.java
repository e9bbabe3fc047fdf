/*
 * One unaccepted staff work order: service, schedule mode (BellId/BellName), bill, creation time,
 * quantity, staff, amount and discount.
 */
package com.wellelor.lang.beans;

/**
 * 未接技师工单实体类
 */
public class WorkOutBean {
    public int ServiceId;
    public String ServiceName;
    public int BellitemId;
    public String BillNo;
    public String CreateTime;
    public int BellId;
    public String BellName;
    public double Qty;
    public String EmpId;
    public String EmpName;
    public double Amount;
    public double Preferential;//优惠
}
