/*
 * Service item choice; AddBillOrderActivity lists ServiceName in its picker and sends ServiceId
 * with the order, and toString shows both fields.
 */
package com.wellelor.lang.beans;

public class ServiceItemBean {
    public int ServiceId;
    public String ServiceName;

    @Override
    public String toString() {
        return "ServiceItemBean{" +
                "ServiceId=" + ServiceId +
                ", ServiceName='" + ServiceName + '\'' +
                '}';
    }
}
