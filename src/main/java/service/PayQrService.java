/*
 * Posts a fixed Mode of 2 with the amount text and the scanned code, and passes the decoded reply
 * or the failure to PayScanCallback on the main thread.
 */
package service;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.PayQrCodeBean;
import http.HttpClient;

import java.util.HashMap;

/**
 * Charges an amount with the pay code scanned from the customer's phone (Payment, Mode 2). The
 * answer's BillNo is then polled with PaymentQuery.
 */
public class PayQrService {
    public Context context;

    public PayQrService(Context context) {
        this.context = context;
    }

    public void request(String amount, String authCode, final PayScanCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mode", 2);
        // Amount is a String, so it is sent exactly as given, with no number formatting.
        params.put("Amount", amount);
        params.put("AuthCode", authCode);
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/Payment", params, new ResponseCallback<PayQrCodeBean>(context) {
            @Override
            public void onSuccess(PayQrCodeBean data, int state, String msg) {
                // A State 1 reply without Data, or with Data that does not fit PayQrCodeBean,
                // reaches onSuccess with null.
                callback.onSuccess(data, state, msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onError(errorNo, strMsg);
            }
        });
    }

    public static abstract class PayScanCallback {
        public abstract void onSuccess(PayQrCodeBean data, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
