package com.wellelor.lang.chat.message;

import app.util.GsonUtils;

/**
 * Base of the socket messages: packs the subclass' fields as JSON followed by "$", the chat link's
 * frame.
 */
public class AbsMessage implements IMessage {

    @Override
    public byte[] pack() {
        return (GsonUtils.toJson(this) + "$").getBytes();
    }
}
