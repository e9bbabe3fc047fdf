/*
 * Fetches one setting through HttpClient and splits the result three ways: an enabled value, any
 * other value, or a failed request.
 */
package config;

import android.content.Context;

import callback.ResponseCallback;
import http.HttpClient;

import java.util.HashMap;

/**
 * Reads one named system setting (GetSystemSetting by KeyName). The value "1" or "true" counts
 * as enabled; the callback gets the value either way.
 */
public class ConfigRequest {
    public Context context;

    public ConfigRequest(Context context) {
        this.context = context;
    }

    public void load(String key, final ConfigCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KeyName", key);
        // Data is converted to String, so a JSON 1 or true also arrives as text; State 1 with no
        // data gives a null value, which goes to onDisabled.
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetSystemSetting", params, new ResponseCallback<String>(context) {
            @Override
            public void onSuccess(String value, int state, String msg) {
                // The literals come first so a null value does not throw and simply counts as
                // disabled; "TRUE" matches, "1.0" does not.
                if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
                    callback.onEnabled(value, state, msg);
                } else {
                    callback.onDisabled(value, state, msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onError(errorNo, strMsg);
            }
        });
    }

    public static abstract class ConfigCallback {
        public abstract void onEnabled(String value, int state, String msg);

        public abstract void onDisabled(String value, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
