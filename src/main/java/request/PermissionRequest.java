/*
 * Renames the two outcomes of ConfigLoader: a held code reaches onGranted, and anything else, a
 * network failure included, reaches onDenied, both on the main thread.
 */
package request;

import android.content.Context;

import config.ConfigLoader;

/**
 * The permission check of ConfigLoader under the names the member-card screen uses.
 */
public class PermissionRequest {
    public Context context;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public void request(String code, final PermissionCallback callback) {
        // A new ConfigLoader per call carries this object's context; the code, state and message
        // pass through unchanged.
        new ConfigLoader(context).load(code, new ConfigLoader.ConfigCallback() {
            @Override
            public void onEnabled(String code, int state, String msg) {
                callback.onGranted(code, state, msg);
            }

            @Override
            public void onDisabled(String code, int state, String msg) {
                callback.onDenied(code, state, msg);
            }
        });
    }

    public static abstract class PermissionCallback {
        public abstract void onGranted(String code, int state, String msg);

        public abstract void onDenied(String code, int state, String msg);
    }
}
