// Stand-in for EasySocket's reader protocol (IMessageProtocol): tells where each frame of the stream ends.
package com.easysocket.interfaces.conn;

public interface IMessageProtocol {

    /**
     * Bytes the first whole frame in data[0, length) takes, framing included, or -1 while no frame is complete.
     */
    int frameLength(byte[] data, int length);

    /**
     * The body of the frame at the start of data, without its framing.
     */
    byte[] body(byte[] data, int frameLength);
}
