/*
 * Posts the mode and card id and hands the decoded binding data, or the failure code and message,
 * to WxBindingCallback on the main thread.
 */
package service;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.WxBindingBean;
import http.HttpClient;

import java.util.HashMap;

/**
 * Reads the WeChat binding QR codes of a member card (GetWxBinding).
 */
public class WxBindingRequest {
    public Context context;

    public WxBindingRequest(Context context) {
        this.context = context;
    }

    public void request(int mode, String cardId, final WxBindingCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mode", mode);
        // A null cardId is sent as an empty CardId field; mode is sent as its decimal text.
        params.put("CardId", cardId);
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetWxBinding", params, new ResponseCallback<WxBindingBean>(context) {
            @Override
            public void onSuccess(WxBindingBean data, int state, String msg) {
                // Data may be null here when State is 1 and Data is missing or does not fit
                // WxBindingBean.
                callback.onSuccess(data, state, msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onError(errorNo, strMsg);
            }
        });
    }

    public static abstract class WxBindingCallback {
        public abstract void onSuccess(WxBindingBean data, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
