// Stand-in for EasySocket's SocketAddress (com.easysocket.entity.SocketAddress): the server's host and port.
package x1;

public class a_2 {
    public final String ip;
    public final int port;

    public a_2(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
