package com.wellelor.lang.beans;

public class LoadMemberBean {
    public String ShopName;
    public String CardId;
    public String Phone;
    public String RemoteCloudUser;
    public int TypeId;//卡类型：次卡1  金额卡2
    public String MemberType;//"会员类型，08、09 表示挂账客户, '-1'表示异常的挂账客户"
    public int StateId;//锁卡状态：1 挂失 2 休假 3 正常
    public String Name;
    public float Rebate;//会员折扣
    public double RechargeAmount;//充值金额
    public String RechargeDate;//充值日期，挂账客户表示：挂账日期
    public String RechReturnAmount;//充值返现金额，挂账客户表示：已经还款金额
    public int ExistPasswd;//是否存在密码
    public int Tips;//小费
    public double Amount;//卡余额，挂账客户表示：挂账总金额
}
