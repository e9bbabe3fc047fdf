/*
 * Checks a session's registration with SessionDispatcher objects through their sessions
 * collections. Attaching to a second dispatcher removes it from the first, detaching empties the
 * current one, and a detached session can attach again.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easysocket.entity.OriginReadData;

import connection.ConnectionInfo;
import dispatch.SessionDispatcher;

import org.junit.Test;

/** A session is registered with at most one dispatcher: attaching moves it, detaching leaves none. */
public class SocketSessionTest {

    /**
     * A minimal concrete session, since only attach and detach are under test.
     */
    private static class Session extends SocketSession {
        @Override
        public void onRead(ConnectionInfo connection, OriginReadData data) {
        }

        @Override
        public boolean isReadable() {
            return true;
        }
    }

    @Test
    public void attachesMovesDetachesAndAttachesAgain() {
        SessionDispatcher first = new SessionDispatcher();
        SessionDispatcher second = new SessionDispatcher();
        Session session = new Session();
        session.attach(first);
        assertEquals(1, first.sessions.size());
        session.attach(second);
        assertTrue(first.sessions.isEmpty());
        assertEquals(1, second.sessions.size());
        session.detach();
        assertTrue(second.sessions.isEmpty());
        session.attach(first);
        assertEquals(1, first.sessions.size());
    }
}
