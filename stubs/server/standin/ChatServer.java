// Stand-in for the chat server behind GetAppMessageAddress: TCP on 127.0.0.1, frames of UTF-8 JSON text ending in "$".
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import protocol.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatServer {
    private final AppApiData data;
    private ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger keepAlives = new AtomicInteger();

    /** A server that takes the login tokens of data's sessions. */
    public ChatServer(AppApiData data) {
        this.data = data;
    }

    /** Listens on 127.0.0.1:port (0 picks a free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServerSocket s = server;
        Thread t = new Thread(() -> accept(s), "chat-server");
        t.setDaemon(true);
        t.start();
        return getPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropClients();
    }

    /** Closes every client connection; the server keeps listening. */
    public void dropClients() {
        for (Client c : clients) {
            c.close();
        }
    }

    /** Tokens of the accepted AndroidLogin frames, in order. */
    public List<String> logins() {
        return new ArrayList<>(logins);
    }

    /** Texts of the Msg frames received from logged-in clients, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public int keepAliveCount() {
        return keepAlives.get();
    }

    /** Pushes {"Mode":"Msg","Message":{"Name":..,"Message":..}}$ to each logged-in client; returns how many got it. */
    public int pushMessage(String name, String text) {
        return push("Msg", name, text);
    }

    /** Pushes a TtsPlay frame (same shape as pushMessage) to each logged-in client; returns how many got it. */
    public int pushTts(String name, String text) {
        return push("TtsPlay", name, text);
    }

    private int push(String mode, String name, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Name", name);
        message.addProperty("Message", text);
        JsonObject frame = new JsonObject();
        frame.addProperty("Mode", mode);
        frame.add("Message", message);
        int sent = 0;
        for (Client c : clients) {
            if (c.token != null && c.send(frame)) {
                sent++;
            }
        }
        return sent;
    }

    private void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Client c = new Client(s.accept());
                clients.add(c);
                Thread t = new Thread(c::read, "chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static JsonObject reply(String mode, String message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("Mode", mode);
        frame.addProperty("Message", message);
        return frame;
    }

    private static String string(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private final class Client {
        private final Socket socket;
        private volatile String token;

        Client(Socket socket) {
            this.socket = socket;
        }

        void read() {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            MessageCodec codec = new MessageCodec();
            byte[] chunk = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                    byte[] data = buffer.toByteArray();
                    int end;
                    while ((end = codec.frameLength(data, data.length)) > 0) {
                        handle(new String(codec.body(data, end), StandardCharsets.UTF_8));
                        data = Arrays.copyOfRange(data, end, data.length);
                    }
                    buffer.reset();
                    buffer.write(data, 0, data.length);
                }
            } catch (IOException ignored) {
            }
            close();
        }

        void handle(String text) {
            JsonObject frame;
            try {
                frame = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String mode = string(frame.get("Mode"));
            JsonElement message = frame.get("Message");
            if ("AndroidLogin".equals(mode)) {
                String t = message != null && message.isJsonObject() ? string(message.getAsJsonObject().get("Token")) : null;
                if (!data.sessions.containsKey(t)) {
                    send(reply("AndroidLogin", "验证失败"));
                } else {
                    token = t;
                    logins.add(t);
                    send(reply("AndroidLogin", "验证成功"));
                }
            } else if ("KeepAlive".equals(mode)) {
                keepAlives.incrementAndGet();
                send(reply("KeepAlive", ""));
            } else if ("Msg".equals(mode) && token != null) {
                received.add(string(message));
            }
        }

        synchronized boolean send(JsonObject frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((frame + "$").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
