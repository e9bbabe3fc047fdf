package callback;

import android.content.Context;

/**
 * Answer of one HttpClient request, delivered on the main thread. T is what the envelope's Data
 * is converted to.
 */
public abstract class ResponseCallback<T> {
    public Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T data, int state, String msg);

    /**
     * errorNo is the envelope's State for a server failure, -1 for a network or parse error.
     */
    public abstract void onFailure(Throwable t, int errorNo, String strMsg);
}
