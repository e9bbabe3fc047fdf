// Stand-in for EasySocket's EasySocketOptions (q1.d_2) and its Builder (q1.d_2.a_2).
package q1;

import com.easysocket.interfaces.conn.IMessageProtocol;

public class d_2 {
    public x1.a_2 address;
    public IMessageProtocol protocol;
    public long heartbeatFreq = 5000L;

    /**
     * The reader protocol; null reads each chunk of the stream as one frame.
     */
    public IMessageProtocol D() {
        return protocol;
    }

    public static class a_2 {
        private final d_2 options = new d_2();

        public a_2 q(x1.a_2 address) {
            options.address = address;
            return this;
        }

        public a_2 c(IMessageProtocol protocol) {
            options.protocol = protocol;
            return this;
        }

        /**
         * Heartbeat period in milliseconds.
         */
        public a_2 g(long heartbeatFreq) {
            options.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public d_2 a() {
            return options;
        }
    }
}
