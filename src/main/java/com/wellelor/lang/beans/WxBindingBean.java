/*
 * Serializable so WxQRCodeActivity can receive it as the "data" intent extra; Mode decides how
 * BindingQrCode is shown.
 */
package com.wellelor.lang.beans;

import java.io.Serializable;

public class WxBindingBean implements Serializable{
    public int Mode;
    public String BindingQrCode;
    public String FollowQrCode;
}
