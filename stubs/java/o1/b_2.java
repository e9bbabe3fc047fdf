// Stand-in for EasySocket's EasySocket (o1.b_2): one TCP connection at a time, read through the options' reader protocol, with a heartbeat; listeners are called on the main thread.
package o1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easysocket.entity.OriginReadData;
import com.easysocket.interfaces.conn.IMessageProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import b2.f_2;
import q1.d_2;
import u1.a_2;

public class b_2 {
    private static final int CONNECT_TIMEOUT = 10000;
    /** Heartbeats sent without a server heartbeat before the link counts as lost. */
    private static final int MAX_LOST_BEATS = 5;
    private static final b_2 INSTANCE = new b_2();

    private final List<f_2> listeners = new CopyOnWriteArrayList<>();
    private d_2 options = new d_2.a_2().a();
    private Link link;

    public static b_2 m() {
        return INSTANCE;
    }

    /**
     * Connects to the options' address. A connection made before is closed without callbacks, and
     * its listeners go with it (subscribe after connecting).
     */
    public synchronized void c(d_2 options, Context context) {
        if (link != null) {
            link.shut(true);
        }
        listeners.clear();
        this.options = options;
        link = new Link(options);
        link.open();
    }

    public void r(f_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void v(byte[] bytes) {
        if (link != null) {
            link.send(bytes);
        }
    }

    /**
     * Sends heart now and then every heartbeat period of the options.
     */
    public synchronized void q(byte[] heart, a_2.b_2 listener) {
        if (link != null) {
            link.heartbeat(heart, listener);
        }
    }

    /**
     * Closes the connection; listeners get p(address, false).
     */
    public synchronized void e() {
        if (link != null) {
            link.disconnect(false);
            link = null;
        }
    }

    public d_2 k() {
        return options;
    }

    private interface Action {
        void run(f_2 listener);
    }

    private final class Link {
        private final x1.a_2 address;
        private final IMessageProtocol protocol;
        private final long heartbeatFreq;
        private final Socket socket = new Socket();
        /** Connects, writes and beats, in order. */
        private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        private final AtomicInteger lostBeats = new AtomicInteger();
        private volatile a_2.b_2 heartListener;
        private ScheduledFuture<?> beat;
        private volatile boolean closed;
        private volatile boolean muted;

        Link(d_2 options) {
            address = options.address;
            protocol = options.protocol;
            heartbeatFreq = options.heartbeatFreq;
        }

        void open() {
            worker.execute(() -> {
                try {
                    socket.connect(new InetSocketAddress(address.ip, address.port), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    if (shut(false)) {
                        dispatch(l -> l.m(address, false));
                    }
                    return;
                }
                if (closed) {
                    return;
                }
                Thread reader = new Thread(this::read, "socket-reader");
                reader.setDaemon(true);
                reader.start();
                dispatch(l -> l.q(address));
            });
        }

        synchronized void send(byte[] bytes) {
            if (!closed) {
                worker.execute(() -> write(bytes));
            }
        }

        synchronized void heartbeat(byte[] heart, a_2.b_2 listener) {
            if (closed) {
                return;
            }
            heartListener = listener;
            lostBeats.set(0);
            if (beat != null) {
                beat.cancel(false);
            }
            beat = worker.scheduleWithFixedDelay(() -> {
                if (lostBeats.incrementAndGet() > MAX_LOST_BEATS) {
                    disconnect(true);
                } else {
                    write(heart);
                }
            }, 0, heartbeatFreq, TimeUnit.MILLISECONDS);
        }

        void write(byte[] bytes) {
            if (closed) {
                return;
            }
            try {
                socket.getOutputStream().write(bytes);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                disconnect(true);
            }
        }

        void read() {
            byte[] data = new byte[8192];
            int count = 0;
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(data, count, data.length - count)) != -1) {
                    count += n;
                    int length;
                    while (count > 0 && (length = protocol == null ? count : protocol.frameLength(data, count)) > 0) {
                        byte[] body = protocol == null ? Arrays.copyOf(data, length) : protocol.body(data, length);
                        System.arraycopy(data, length, data, 0, count - length);
                        count -= length;
                        receive(new OriginReadData(body));
                    }
                    if (count == data.length) {
                        data = Arrays.copyOf(data, data.length * 2);
                    }
                }
            } catch (IOException ignored) {
            }
            disconnect(true);
        }

        void receive(OriginReadData data) {
            a_2.b_2 h = heartListener;
            if (h != null && h.a(data)) {
                lostBeats.set(0);
            }
            String text = data.b();
            dispatch(l -> {
                l.o(address, data);
                l.i(address, text);
            });
        }

        void disconnect(boolean reconnect) {
            if (shut(false)) {
                dispatch(l -> l.p(address, reconnect));
            }
        }

        /**
         * Closes the socket once; a muted link's pending callbacks are dropped.
         */
        synchronized boolean shut(boolean mute) {
            if (closed) {
                return false;
            }
            closed = true;
            muted = mute;
            worker.shutdownNow();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return true;
        }

        void dispatch(Action action) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (muted) {
                    return;
                }
                for (f_2 l : listeners) {
                    action.run(l);
                }
            });
        }
    }
}
