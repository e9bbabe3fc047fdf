/*
 * Posts the four checkout fields and hands the coupon list, or the failure code and message, to
 * CouponCallback on the main thread.
 */
package service;

import android.content.Context;

import callback.ResponseCallback;
import com.wellelor.lang.beans.CouponBean;
import http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the coupons a customer can use on a checkout (GetCoupon). Mode 1 is a member checkout,
 * 2 a cash one; serviceIds is the bill's service ids joined by commas.
 */
public class CouponService {
    public Context context;

    public CouponService(Context context) {
        this.context = context;
    }

    public void fetchCoupons(int mode, String serviceIds, double amount, String phone, final CouponCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mode", mode);
        params.put("ServiceIds", serviceIds);
        // Amount is sent as Java's text for a double, so 12.5 goes as 12.5 and 100 goes as 100.0.
        params.put("Amount", amount);
        // A null phone is sent as an empty Phone field rather than left out.
        params.put("Phone", phone);
        HttpClient.post(context, "http://app.shop.example/AppApi/Api/GetCoupon", params, new ResponseCallback<ArrayList<CouponBean>>(context) {
            @Override
            public void onSuccess(ArrayList<CouponBean> data, int state, String msg) {
                // Unlike the loaders, a State 1 reply with no Data or unconvertible Data passes
                // null through here, so callers must check for it.
                callback.onSuccess(data, state, msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onError(errorNo, strMsg);
            }
        });
    }

    public static abstract class CouponCallback {
        public abstract void onSuccess(ArrayList<CouponBean> data, int state, String msg);

        public abstract void onError(int code, String msg);
    }
}
