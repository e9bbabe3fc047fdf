// Stands in for the shop's HTTP back end ("AppApi"): /AppApi/Api/<Name> and /OpenPlatform/api/PcApi/<Name>.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A JDK HttpServer on 127.0.0.1. Each request's form fields (query string and url-encoded body)
 * go to the endpoint registered under the last segment of its path, which answers the
 * {"State","Msg","Data"} envelope. Paths given to putFile are served as plain bytes.
 * Endpoint groups register themselves from the constructor, one line each.
 */
public class AppApiServer {

    public interface Endpoint {
        Reply handle(Call call);
    }

    /** An endpoint for logged-in calls, given the caller's shop. */
    public interface ShopEndpoint {
        Reply handle(AppApiData.Shop shop, Call call);
    }

    /** Failure of a request, answered with State 0 and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static class Reply {
        public int State;
        public String Msg;
        public Object Data;

        public Reply(int state, Object data, String msg) {
            State = state;
            Data = data;
            Msg = msg;
        }

        public static Reply ok(Object data) {
            return new Reply(1, data, "成功");
        }

        public static Reply ok(Object data, String msg) {
            return new Reply(1, data, msg);
        }

        public static Reply fail(String msg) {
            return new Reply(0, null, msg);
        }
    }

    /** One request: its fields and, when its Token names a session, the logged-in user. */
    public static class Call {
        public final String name;
        public final Map<String, String> params;
        public final AppApiData.User user;

        public Call(String name, Map<String, String> params, AppApiData.User user) {
            this.name = name;
            this.params = params;
            this.user = user;
        }

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        /** A field that holds JSON text, such as "Parameter". */
        public JsonElement getJson(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : JsonParser.parseString(v);
        }

        public AppApiData.Shop shop() {
            return user == null ? null : user.shop;
        }
    }

    public final AppApiData data = new AppApiData();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;
    private String messageAddress;

    public AppApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        ShellEndpoints.register(this);
        MemberEndpoints.register(this);
        OnlineEndpoints.register(this);
        BellEndpoints.register(this);
        ManualEndpoints.register(this);
    }

    public static AppApiServer start(int port) throws IOException {
        AppApiServer s = new AppApiServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Registers an endpoint for logged-in calls; a Refusal it throws is answered with State 0. */
    public void register(String name, ShopEndpoint endpoint) {
        register(name, call -> {
            AppApiData.Shop shop = call.shop();
            if (shop == null) {
                return Reply.fail("请先登录");
            }
            try {
                return endpoint.handle(shop, call);
            } catch (Refusal r) {
                return Reply.fail(r.getMessage());
            }
        });
    }

    /** Serves data at path (e.g. "/download/lang.apk") and returns its full URL. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl() + path;
    }

    /** The chat server's "host:port" that GetAppMessageAddress answers. */
    public synchronized void setMessageAddress(String hostPort) {
        messageAddress = hostPort;
    }

    public synchronized String getMessageAddress() {
        return messageAddress;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            String type = "application/json; charset=utf-8";
            synchronized (data) {
                if (files.containsKey(path)) {
                    body = files.get(path);
                    type = "application/octet-stream";
                } else {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    Endpoint endpoint = endpoints.get(name);
                    Reply reply;
                    if (endpoint == null) {
                        System.err.println("AppApiServer: no endpoint " + path);
                        status = 404;
                        reply = Reply.fail("接口不存在: " + name);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        parseForm(ex.getRequestURI().getRawQuery(), params);
                        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                        reply = endpoint.handle(new Call(name, params, data.sessions.get(params.get("Token"))));
                    }
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            send(ex, status, type, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** value, refused with error when it is null. */
    static <T> T found(T value, String error) {
        if (value == null) {
            throw new Refusal(error);
        }
        return value;
    }

    static AppApiData.ServiceItem service(AppApiData.Shop shop, int serviceId) {
        return found(AppApiData.serviceItem(shop, serviceId), "服务项目不存在");
    }

    static AppApiData.Payment payment(AppApiData.Shop shop, String payId) {
        for (AppApiData.Payment p : shop.payments) {
            if (String.valueOf(p.PayId).equals(payId)) {
                return p;
            }
        }
        throw new Refusal("支付方式不存在");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
