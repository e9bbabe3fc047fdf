/*
 * Handles the reply to a payment-list request for BillPayServiceStateActivity. On failure it
 * closes the loading dialog if shown, re-enables the submit button and shows the message. On
 * success, pay modes 0 and 2 go straight to checkout, while other modes show the activity's
 * payment methods as a list whose choice goes to PaymentMethodClickListener.
 */
package com.wellelor.lang;

import android.content.Context;

import app.util.DialogUtils;

import com.wellelor.lang.beans.PaymentBean;

import callback.ResponseCallback;

public class PaymentListCallback extends ResponseCallback<String> {
    public final BillPayServiceStateActivity activity;
    public final String amountText;
    public final int payMode;

    @Override
    public void onFailure(Throwable e, int code, String message) {
        // Dismisses only when a dialog exists and is showing.
        if (!(BillPayServiceStateActivity.getProgressDialog(this.activity) == null || !BillPayServiceStateActivity.getProgressDialog(this.activity).isShowing())) {
            BillPayServiceStateActivity.getProgressDialog(this.activity).dismiss();
        }
        BillPayServiceStateActivity.getVipSubmitButton(this.activity).setEnabled(true);
        DialogUtils.showMessageDialog(this.activity, message, "确定", null);
    }

    @Override
    public void onSuccess(String obj, int code, String msg) {
        int i = 0;
        try {
            // Modes 0 and 2 check out with payment id 0 and an empty last argument, skipping the
            // selection list; the response body is not read on any path.
            if (this.payMode == 0 || this.payMode == 2) {
                BillPayServiceStateActivity.invokeMemberCheckout(this.activity, this.amountText, this.payMode, 0,
                        "");
                return;
            }
            // Names are copied in list order, so the index picked in the dialog is also the index
            // into getPaymentMethods; two methods give a two-entry array.
            String[] paymentStr = new String[BillPayServiceStateActivity.getPaymentMethods(this.activity).size()];
            while (i < BillPayServiceStateActivity.getPaymentMethods(this.activity).size()) {
                paymentStr[i] = ((PaymentBean) BillPayServiceStateActivity.getPaymentMethods
                        (this.activity).get(i)).PayName;
                i++;
            }
            DialogUtils.showListDialog(this.activity, "请选择支付方式", paymentStr,
                    new PaymentMethodClickListener(this));
        } catch (Exception e) {
            // Exceptions are only printed. No dialog is shown, and onFailure's cleanup does not run
            // on this path.
            e.printStackTrace();
        }
    }

    public PaymentListCallback(BillPayServiceStateActivity activity, Context context, int payMode, String amountText) {
        super(context);
        this.activity = activity;
        this.payMode = payMode;
        this.amountText = amountText;
    }
}
