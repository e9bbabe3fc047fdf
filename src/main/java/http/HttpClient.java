/*
 * Each request runs in three stages. On the caller's thread it picks the URL and builds the form
 * body. On a three-thread pool it sends the request and parses the envelope. On the main looper it
 * calls onSuccess or onFailure. The callback's own type argument, read by reflection, decides what
 * Data becomes.
 */
package http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.UserSessionStore;

import callback.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.wellelor.lang.beans.UserInfoBean;
import com.wellelor.lang.network.client.BaseServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Posts form fields (UTF-8) plus the stored login Token off the main thread and answers the
 * {"State","Msg","Data"} envelope on the main thread. The "api_address" setting in the "store"
 * preferences, when set, replaces the scheme and host of every URL.
 */
public class HttpClient {
    /**
     * Public and static, so every request shares these three threads, and further requests wait in
     * the pool's queue.
     */
    public static Executor executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Numbers read into Object-typed values stay lazily parsed instead of becoming Double, so 1025
     * is not re-serialized as 1025.0 by toJsonTree.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    public static <T> void post(Context context, String url, Map<String, ?> params,
                                final ResponseCallback<T> callback) {
        // Both run before the hand-off, so the preferences and the stored login are read on the
        // calling thread, and a null params map throws here rather than in the pool.
        final String address = resolveUrl(context, url);
        final String body = encode(context, params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseServerResponse response;
                try {
                    response = gson.fromJson(send(address, body), BaseServerResponse.class);
                } catch (Exception e) {
                    deliverFailure(callback, e, -1, "网络错误");
                    return;
                }
                // Gson returns null for an empty body, which is treated like a network failure.
                if (response == null) {
                    deliverFailure(callback, null, -1, "网络错误");
                    return;
                }
                JsonElement data = gson.toJsonTree(response.Data);
                // State 1 always succeeds, even with no data; State 2 succeeds only with data. Any
                // other state, or State 2 with null Data, reaches onFailure with the server's
                // State and Msg and no Throwable.
                if (response.State == 1 || (response.State == 2 && !data.isJsonNull())) {
                    deliverSuccess(callback, convert(data, typeOf(callback)), response.State, response.Msg);
                } else {
                    deliverFailure(callback, null, response.State, response.Msg);
                }
            }
        });
    }

    private static String resolveUrl(Context context, String url) {
        String base = context == null ? "" : context.getSharedPreferences("store", Context.MODE_PRIVATE)
                .getString("api_address", "");
        // With no override set, or no context, the URL is used as given.
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // Only the raw path of the given URL is kept, so its query string is dropped; one trailing
        // slash is removed from the override first, so no double slash appears before the path.
        return base + URI.create(url).getRawPath();
    }

    private static String encode(Context context, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // A null value is sent as an empty field; because params is iterated as given, a
                // HashMap sends its fields in no fixed order.
                append(sb, entry.getKey(), value == null ? "" : String.valueOf(value));
            }
            UserInfoBean user = context == null ? null : UserSessionStore.getUserInfo(context);
            // Token is appended after the caller's fields, and only for a stored user with a
            // non-empty token; a Token already in params is sent as well.
            if (user != null && !TextUtils.isEmpty(user.Token)) {
                append(sb, "Token", user.Token);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) throws IOException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String send(String address, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            // Any status other than 200 becomes an IOException, so it ends in the same -1 failure
            // as a dropped connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The type argument the callback's class gives ResponseCallback; Object when it gives none.
     */
    private static Type typeOf(ResponseCallback<?> callback) {
        Class<?> c = callback.getClass();
        // Walks up to the class that directly extends ResponseCallback, so a subclass of an
        // anonymous callback still finds the type argument.
        while (c.getSuperclass() != ResponseCallback.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            // A type variable or wildcard argument, such as one from a generic subclass, falls
            // back to Object.
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(JsonElement data, Type type) {
        if (data.isJsonNull()) {
            return null;
        }
        if (type == Object.class) {
            return (T) data;
        }
        try {
            return gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> void deliverSuccess(final ResponseCallback<T> callback, final T data,
                                          final int state, final String msg) {
        // Posting to the main looper runs the callbacks on the UI thread, in the order their
        // results are posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, state, msg);
            }
        });
    }

    private static void deliverFailure(final ResponseCallback<?> callback, final Throwable t,
                                      final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t, errorNo, msg);
            }
        });
    }
}
