/*
 * A Message and Mode pair extending AbsMessage, serialized with a new Gson and ended with the same
 * $ as Chat.
 */
package com.wellelor.lang.chat.message;

import com.google.gson.Gson;

public class MyMessage extends AbsMessage {

    private String Message;
    private String Mode;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    @Override
    public byte[] pack() {
        Gson gson=new Gson();
        String json=gson.toJson(this);
        // No length header is added, unlike CallbackSender; the string is encoded in the platform
        // default charset.
        String json_bf=json+"$";
        return json_bf.getBytes();
    }

}
