/*
 * Asks the server about one code and maps HttpClient's outcome onto the two-way ConfigCallback:
 * the success path calls onEnabled and the failure path calls onDisabled, both on the main thread
 * and both carrying the code passed in.
 */
package config;

import android.content.Context;

import callback.ResponseCallback;
import http.HttpClient;

import java.util.HashMap;

/**
 * Asks whether the logged-in employee holds a permission code such as "1025" (GetPermission by
 * Code). Any failure, the network's included, counts as not held.
 */
public class ConfigLoader {
    public Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public void load(final String code, final ConfigCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Code", code);
        // Typed as Object, so the raw JSON data comes back unused and only State decides: State 1,
        // or State 2 with data, is enabled, and State 0 reaches onDisabled with the server's
        // message.
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetPermission", params, new ResponseCallback<Object>(context) {
            @Override
            public void onSuccess(Object data, int state, String msg) {
                callback.onEnabled(code, state, msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onDisabled(code, errorNo, strMsg);
            }
        });
    }

    public static abstract class ConfigCallback {
        public abstract void onEnabled(String code, int state, String msg);

        public abstract void onDisabled(String code, int state, String msg);
    }
}
