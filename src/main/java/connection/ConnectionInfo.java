package connection;

public class ConnectionInfo {
    public final String host;
    public final int port;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
