// Stand-in for EasySocket's SocketActionListener (b2.h_2): f_2 with empty bodies.
package b2;

import com.easysocket.entity.OriginReadData;

import x1.a_2;

public abstract class h_2 implements f_2 {
    @Override
    public void q(a_2 address) {
    }

    @Override
    public void p(a_2 address, boolean reconnect) {
    }

    @Override
    public void m(a_2 address, boolean reconnect) {
    }

    @Override
    public void o(a_2 address, OriginReadData data) {
    }

    @Override
    public void i(a_2 address, String data) {
    }
}
