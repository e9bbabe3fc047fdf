package dispatch;

import com.easysocket.entity.OriginReadData;

import java.util.concurrent.CopyOnWriteArrayList;

import app.socket.SocketSession;
import connection.ConnectionInfo;

/**
 * Hands each read to the registered sessions that are readable.
 */
public class SessionDispatcher {

    public final CopyOnWriteArrayList<SocketSession> sessions = new CopyOnWriteArrayList<>();

    public void register(SocketSession session) {
        sessions.addIfAbsent(session);
    }

    public void unregister(SocketSession session) {
        sessions.remove(session);
    }

    public void dispatch(ConnectionInfo connection, OriginReadData data) {
        for (SocketSession session : sessions) {
            if (session.isReadable())
                session.onRead(connection, data);
        }
    }
}
