/*
 * Sends the scanned text as Code and passes the card to CardScanCallback, treating a reply without
 * a card as an error.
 */
package service;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.ScanCardResultBean;
import http.HttpClient;

import java.util.HashMap;

/**
 * Turns a scanned member-card QR code into the card it names (GetScanCard).
 */
public class CardScanRequest {
    public Context context;

    public CardScanRequest(Context context) {
        this.context = context;
    }

    public void request(String code, final CardScanCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Code", code);
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetScanCard", params, new ResponseCallback<ScanCardResultBean>(context) {
            @Override
            public void onSuccess(ScanCardResultBean data, int state, String msg) {
                // Null data here means State 1 with no Data, or Data that did not fit
                // ScanCardResultBean; it goes to onError with the server's State, for example
                // onError(1, msg), so onSuccess always gets a card.
                if (data == null) {
                    callback.onError(state, msg);
                } else {
                    callback.onSuccess(data, state, msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onError(errorNo, strMsg);
            }
        });
    }

    public static abstract class CardScanCallback {
        public abstract void onSuccess(ScanCardResultBean data, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
