/*
 * Keeps a copy-on-write list of sessions, so iterating sees a fixed snapshot; register skips a
 * session already present and unregister ignores an absent one.
 */
package dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

import app.socket.SocketSession;

/**
 * Holds the sessions attached to it.
 */
public class SessionDispatcher {

    public final CopyOnWriteArrayList<SocketSession> sessions = new CopyOnWriteArrayList<>();

    public void register(SocketSession session) {
        sessions.addIfAbsent(session);
    }

    public void unregister(SocketSession session) {
        sessions.remove(session);
    }
}
