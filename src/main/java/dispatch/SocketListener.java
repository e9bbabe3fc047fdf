/*
 * Base listener whose read hook does nothing until a subclass overrides it.
 */
package dispatch;

import com.easysocket.entity.OriginReadData;

import connection.ConnectionInfo;

public abstract class SocketListener {

    public void onRead(ConnectionInfo connection, OriginReadData data) {
    }
}
