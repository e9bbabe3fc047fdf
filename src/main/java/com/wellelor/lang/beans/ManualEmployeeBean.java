/*
 * Minimal staff entry holding a display name plus the numeric and string staff identifiers.
 */
package com.wellelor.lang.beans;

public class ManualEmployeeBean {
    public String EmpName;
    public int employeeId;//EmployeeId
    public String empId;//EmpId
}
