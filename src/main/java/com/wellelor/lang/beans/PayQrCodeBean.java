/*
 * Pairs a payment QR code address with the bill number it belongs to.
 */
package com.wellelor.lang.beans;

public class PayQrCodeBean {
    /**
     * 支付宝\微信二维码地址
     */
    public String QrCodeUrl;
    public String BillNo;
}
