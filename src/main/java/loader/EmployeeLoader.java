/*
 * Posts an empty field map, so only the login Token, when one is stored, reaches the server, and
 * passes the result to EmployeeCallback on the main thread.
 */
package loader;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.ManualEmployeeBean;
import http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the employees that can be picked by hand (GetManualEmployee for no service). A success
 * always carries a list, empty when there are none.
 */
public class EmployeeLoader {
    public Context context;

    public EmployeeLoader(Context context) {
        this.context = context;
    }

    public void load(final EmployeeCallback callback) {
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetManualEmployee", new HashMap<String, Object>(),
                new ResponseCallback<ArrayList<ManualEmployeeBean>>(context) {
                    @Override
                    public void onSuccess(ArrayList<ManualEmployeeBean> data, int state, String msg) {
                        // State 1 with missing or unconvertible Data yields null here, and it is
                        // swapped for a fresh empty list; State 2 without Data never gets here and
                        // ends in onError instead.
                        callback.onLoaded(data == null ? new ArrayList<ManualEmployeeBean>() : data, state, msg);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        callback.onError(errorNo, strMsg);
                    }
                });
    }

    public static abstract class EmployeeCallback {
        public abstract void onLoaded(ArrayList<ManualEmployeeBean> list, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
