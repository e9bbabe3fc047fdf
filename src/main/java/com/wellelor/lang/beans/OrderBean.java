package com.wellelor.lang.beans;

import java.io.Serializable;

/**
 * 点钟下单
 */
public class OrderBean implements Serializable{
    public int Id;//用于接钟编号
    public String BillNo;
    public String Remark;
    public String PayName;
    public String AppointTime;//时间
    public int BellId;
    public String BellName;//钟名  重点 排钟方式
    public int ServiceId;//耗材ID
    public String serName;
    public int Mode;//点钟模式
    public String EmpId;//技师ID
    public String empName;
    public String Confirm;//确定
    public String Remarks;
    public String Phone;//手机号码
    public String CustName;
    public float Qty;//点钟个数
    public int State;// -1表示已经取消；0 default；1 已经到达；2; 点钟复核
}
