/*
 * Schedule-mode option; AddBillOrderActivity sends id as BellId and shows mode in its picker.
 */
package com.wellelor.lang.beans;

/**
 *获取排钟方式
 */
public class BellWayBean {
    public int id;
    public int number;
    public String mode;
}
