package com.wellelor.lang.beans;

public class UpdateInfoBean {
    public int Version;
    public String Description;//更新说明
    public int ForceUpdate;//0 强制更新 1 不强制
    public String AndroidUrl;//安装包下载地址
}
