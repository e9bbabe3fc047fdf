/*
 * Response handler for a member checkout request made from ManualCheckOutActivity. On failure it
 * dismisses the loading dialog, enables the submit button again and shows the error. On success it
 * either submits the checkout directly or opens a payment method picker, which continues through
 * PaymentChoiceListener and ScanPayChoiceListener.
 */
package com.wellelor.lang;

import android.content.Context;

import app.util.DialogUtils;

import callback.ResponseCallback;

public class PaymentCallback extends ResponseCallback<String> {
    public final int payType;

    public final String memberId;

    public final ManualCheckOutActivity activity;

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // The dialog is dismissed only when it exists and is showing.
        if (null != ManualCheckOutActivity.getLoadingDialog(activity) && ManualCheckOutActivity.getLoadingDialog(activity).isShowing()) {
            ManualCheckOutActivity.getLoadingDialog(activity).dismiss();
        }

        ManualCheckOutActivity.getVipSubmitButton(activity).setEnabled(true);
        DialogUtils.showMessageDialog(activity, strMsg, "确定", null);
    }

    @Override
    public void onSuccess(String arr, int strMemo, String errMemo) {
        // Pay types 0 and 2 skip the picker and submit with payment id 0 and an empty last
        // argument.
        if (payType == 0 || payType == 2) {
            ManualCheckOutActivity.submitMemberCheckout(activity, memberId, payType, 0, "");
        } else {
            // The names are listed in the same order as getPaymentList, so the index the dialog
            // returns maps straight back to a list entry.
            String[] paymentNames = new String[ManualCheckOutActivity.getPaymentList(activity).size()]; // 付款方式名字
            for (int i = 0; i < ManualCheckOutActivity.getPaymentList(activity).size(); ++i) {
                paymentNames[i] = ManualCheckOutActivity.getPaymentList(activity).get(i).PayName;
            }
            DialogUtils.showListDialog(activity, "请选择支付方式", paymentNames, new PaymentChoiceListener(this));
        }
    }

    public PaymentCallback(ManualCheckOutActivity activity, Context context, int payType, String memberId) {
        super(context);
        this.activity = activity;
        this.payType = payType;
        this.memberId = memberId;

    }
}
