package com.wellelor.lang.beans;

/**
 * 获取空闲房间
 */
public class RoomBean {
    public int bedNum;//床位数
    public float roomPrice;//房间价格
    public int roomId;//房间id
    public String roomName;//房间名
}
