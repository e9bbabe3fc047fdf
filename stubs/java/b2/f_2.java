// Stand-in for EasySocket's ISocketActionListener (b2.f_2); o1.b_2 calls it on the main thread.
package b2;

import com.easysocket.entity.OriginReadData;

import x1.a_2;

public interface f_2 {
    /** Connected. */
    void q(a_2 address);

    /** Disconnected after a connection; reconnect is false when the app closed it. */
    void p(a_2 address, boolean reconnect);

    /** The connection could not be made. */
    void m(a_2 address, boolean reconnect);

    /** A frame was read. */
    void o(a_2 address, OriginReadData data);

    /** A frame was read, as text (called after o). */
    void i(a_2 address, String data);
}
