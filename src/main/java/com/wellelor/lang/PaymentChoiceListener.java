/*
 * Handles the pick from the payment method list: it records the chosen entry on the activity, then
 * either submits the checkout with that entry's PayId or, for an online payment, opens a second
 * list handled by ScanPayChoiceListener.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import app.util.DialogUtils;

public class PaymentChoiceListener implements DialogInterface.OnClickListener {
    public final PaymentCallback paymentCallback;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 选中付款方式
        ManualCheckOutActivity.setSelectedPayment(paymentCallback.activity, ManualCheckOutActivity.getPaymentList(paymentCallback.activity).get(which));
        if (ManualCheckOutActivity.getPaymentList(paymentCallback.activity).get(which).IsNetPay) {
            // Online payments ask a second question: row 0 scans a code, row 1 shows a receiving
            // code.
            DialogUtils.showListDialog(paymentCallback.activity, "请选择", new String[]{"扫码支付", "显示收款码"}, new ScanPayChoiceListener(this));
        } else {
            ManualCheckOutActivity.submitMemberCheckout(paymentCallback.activity, paymentCallback.memberId, paymentCallback.payType, ManualCheckOutActivity.getPaymentList(paymentCallback.activity).get(which).PayId, "");
        }
    }

    public PaymentChoiceListener(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }
}
