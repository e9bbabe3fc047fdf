package com.wellelor.lang.beans;

/**
 * 获取员工考勤信息
 */
public class EmpBean {
    public String EmpId;//表示员工的主键
    public String EmpName;//员工姓名
    public String State;//"工作状态:待钟/忙钟/休息"
    public int StateId;//工作状态  1 休息中 2 待钟 3 忙钟
    public int EmployeeId;//主键
    public String RecentAppointment;
    public float Qty;//员工钟数（上钟次数）
    public String Sex;//性别
    public String BellEmpNo;
    public int EmpIdNo;

    public int employeeId;//EmployeeId
    public String empId;//EmpId
}
