/*
 * Data holder for a message id and a sender on top of AbsMessage. toString prints both in quotes,
 * so an unset field shows as 'null'.
 */
package com.wellelor.lang.chat.message;

public class ClientHeartBeat extends AbsMessage {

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
    public String toString() {
        return "ClientHeartBeat{" +
                "msgId='" + msgId + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
