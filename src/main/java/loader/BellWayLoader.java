/*
 * Posts no fields of its own, so only the login Token that HttpClient adds reaches the server, and
 * reports the result through BellWayCallback on the main thread.
 */
package loader;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.BellWayBean;
import http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the bell ways (GetBell). A success always carries a list, empty when there are none.
 */
public class BellWayLoader {
    public Context context;

    public BellWayLoader(Context context) {
        this.context = context;
    }

    public void load(final BellWayCallback callback) {
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetBell", new HashMap<String, Object>(),
                new ResponseCallback<ArrayList<BellWayBean>>(context) {
                    @Override
                    public void onSuccess(ArrayList<BellWayBean> data, int state, String msg) {
                        // A success with no Data, or with Data that fails to convert, arrives as
                        // null and is replaced by an empty list, so onSuccess never sees null;
                        // State 2 without Data goes to onError.
                        callback.onSuccess(data == null ? new ArrayList<BellWayBean>() : data, state, msg);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        callback.onError(errorNo, strMsg);
                    }
                });
    }

    public static abstract class BellWayCallback {
        public abstract void onSuccess(ArrayList<BellWayBean> list, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
