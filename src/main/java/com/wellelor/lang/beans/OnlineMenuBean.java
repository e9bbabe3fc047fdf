/*
 * One menu entry: id, parent id (PId), sub-menu flag, target Url and image address.
 */
package com.wellelor.lang.beans;

public class OnlineMenuBean {
    public int Id;
    public String Type;
    public String Name;
    public int PId;
    public int SubMenu;//为0时，有子菜单
    public String Url;//跳转地址
    public String ImageUrl;
}
