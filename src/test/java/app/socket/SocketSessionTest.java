package app.socket;

import static org.junit.Assert.assertEquals;

import com.easysocket.entity.OriginReadData;

import connection.ConnectionInfo;
import dispatch.SessionDispatcher;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A session receives reads only from the dispatcher it is attached to, and only while readable. */
public class SocketSessionTest {

    private final ConnectionInfo connection = new ConnectionInfo("127.0.0.1", 8008);

    private static class Session extends SocketSession {
        final List<String> reads = new ArrayList<>();
        boolean readable = true;

        @Override
        public void onRead(ConnectionInfo connection, OriginReadData data) {
            reads.add(connection.port + ":" + data.b());
        }

        @Override
        public boolean isReadable() {
            return readable;
        }
    }

    private static OriginReadData frame(String text) {
        return new OriginReadData(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void attachesMovesAndDetaches() {
        SessionDispatcher first = new SessionDispatcher();
        SessionDispatcher second = new SessionDispatcher();
        Session session = new Session();
        session.attach(first);
        first.dispatch(connection, frame("a"));
        session.attach(second);
        first.dispatch(connection, frame("lost"));
        second.dispatch(connection, frame("b"));
        session.detach();
        second.dispatch(connection, frame("lost"));
        assertEquals("[8008:a, 8008:b]", session.reads.toString());
    }

    @Test
    public void detachedSessionAttachesAgainAndUnreadableSessionsAreSkipped() {
        SessionDispatcher dispatcher = new SessionDispatcher();
        Session session = new Session();
        Session busy = new Session();
        busy.readable = false;
        session.attach(dispatcher);
        session.detach();
        session.attach(dispatcher);
        busy.attach(dispatcher);
        dispatcher.dispatch(connection, frame("x"));
        assertEquals("[8008:x]", session.reads.toString());
        assertEquals(0, busy.reads.size());
    }
}
