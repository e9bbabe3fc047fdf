/*
 * Gson-serializes msgId and from, plus any fields inherited from SuperCallbackSender. pack returns
 * the bare JSON when b_2.m().k().D() is null and otherwise adds a length prefix.
 */
package com.wellelor.lang.chat.message;

import com.easysocket.entity.basemsg.SuperCallbackSender;
import com.google.gson.Gson;

import java.nio.ByteBuffer;

import o1.b_2;

public class CallbackSender extends SuperCallbackSender {

    private String msgId;
    private String from;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;

    }
    @Override
    public byte[] pack() {
        Gson gson = new Gson();
        byte[] sendData;
        byte[] bodyData = gson.toJson(this).getBytes();

        //不自动添加协议头
        if (b_2.m().k().D() == null) {
            sendData=bodyData;
            return sendData;
        }

        //自动添加协议头（4字节）
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + bodyData.length);
        byteBuffer.putInt(bodyData.length);
        byteBuffer.put(bodyData);
        sendData=byteBuffer.array();

        return sendData;
    }

}
