/*
 * Staff attendance record; unlike EmpBean in this package, Qty is held here as a String rather
 * than a float.
 */
package com.wellelor.lang.beans;

public class EmployeeStateBean {
    public String EmpId;
    public String EmpName;
    public String State;//工作状态:待钟/忙钟/休息
    public int StateId;//1 休息中、2待钟、3忙钟
    public int EmployeeId;
    public String RecentAppointment;
    public String Qty;//员工钟数（上钟次数）
    public String Sex;//性别
    public String BellEmpNo;//员工工号
    public int EmpIdNo;
}
