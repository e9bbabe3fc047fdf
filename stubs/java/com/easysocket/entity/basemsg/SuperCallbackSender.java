// Stand-in for EasySocket's SuperCallbackSender (name kept): a message that packs itself into the bytes to send.
package com.easysocket.entity.basemsg;

public abstract class SuperCallbackSender {

    public abstract byte[] pack();
}
