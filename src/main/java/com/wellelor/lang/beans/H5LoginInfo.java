/*
 * Holds the mode, user id, phone, cloud user and password of an H5 login.
 */
package com.wellelor.lang.beans;

public class H5LoginInfo {
    public int Mode;
    public String UserId;
    public String Phone;
    public String CloudUser;
    public String Passwd;
}
