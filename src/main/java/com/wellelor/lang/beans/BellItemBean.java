/*
 * Plain data holder for one work-order line: bill number, service, staff, start and end times,
 * clock count and amount.
 */
package com.wellelor.lang.beans;

/**
 * 获取工单
 */
public class BellItemBean {
    public int Id;
    public int Id1;
    public String BillNo;
    public String mode;//排钟方式
    public int ServiceId;
    public String serName;
    public String empName;
    public String StartTime;
    public String EndTime;
    public double ClockQty;//钟数
    public double Amount;//金额
}
