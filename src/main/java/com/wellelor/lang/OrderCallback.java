/*
 * Handles the result of an order request made from TopupAndCardActivity. Both outcomes first
 * dismiss the loading dialog if it is showing and clear the activity's reference to it. A failure
 * then posts code 59 with the error data. On success with scanPay set, a two-choice list dialog is
 * shown and PayChoiceListener handles the choice. Otherwise the response is posted with code 15,
 * and when getWxBinding returns a value, WxQRCodeActivity is started with that value as the "data"
 * extra.
 */
package com.wellelor.lang;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import callback.ResponseCallback;
import app.util.DialogUtils;
import com.wellelor.lang.cashier.WxQRCodeActivity;

public class OrderCallback extends ResponseCallback<String> {
    public final TopupAndCardActivity activity;
    public final boolean scanPay;
    public final String amount;
    public OrderCallback(TopupAndCardActivity activity, Context context, boolean scanPay,
                  String amount) {
        super(context);
        this.activity = activity;
        this.scanPay = scanPay;
        this.amount = amount;
    }

    @Override
    public void onFailure(Throwable ex, int msgCode, String data) {
        if (TopupAndCardActivity.getLoadingDialog(activity) != null
                && TopupAndCardActivity.getLoadingDialog(activity).isShowing()) {
            TopupAndCardActivity.getLoadingDialog(activity).dismiss();
            // Clearing the reference makes later null checks on the loading dialog fail, so the
            // same dialog is not dismissed twice.
            TopupAndCardActivity.setLoadingDialog(activity, null);
        }
        Message msgE = TopupAndCardActivity.getHandler(activity).obtainMessage(59);
        msgE.obj = data;
        TopupAndCardActivity.getHandler(activity).sendMessage(msgE);
    }

    @Override
    public void onSuccess(String result, int status, String jsonResp) {
        if (TopupAndCardActivity.getLoadingDialog(activity) != null
                && TopupAndCardActivity.getLoadingDialog(activity).isShowing()) {
            TopupAndCardActivity.getLoadingDialog(activity).dismiss();
            TopupAndCardActivity.setLoadingDialog(activity, null);
        }
        if(scanPay) {
            // Index 0 means scanning and index 1 means showing the code, matching the branch in
            // PayChoiceListener.
            DialogUtils.showListDialog(activity, "请选择",
                    new String[]{
                            "扫码支付",
                            "显示付款码"
                    },
                    new PayChoiceListener(this));
        } else {
            Message msgS = TopupAndCardActivity.getHandler(activity).obtainMessage(15);
            msgS.obj = jsonResp;
            TopupAndCardActivity.getHandler(activity).sendMessage(msgS);
            if (TopupAndCardActivity.getWxBinding(activity) != null) {
                Intent intent = new Intent(activity, WxQRCodeActivity.class);
                intent.putExtra("data", TopupAndCardActivity.getWxBinding(activity));
                activity.startActivity(intent);
            }
        }
    }
}
