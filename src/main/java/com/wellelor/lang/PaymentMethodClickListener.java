/*
 * Acts on the payment method picked from the list built by PaymentListCallback, where which
 * indexes the activity's payment methods. It records the choice on the activity. For a network
 * payment it computes the amount due and offers scanning or a payment code through
 * ScanChoiceListener; any other method checks out at once with its PayId.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.DialogUtils;

import com.wellelor.lang.beans.PaymentBean;

public class PaymentMethodClickListener implements DialogInterface.OnClickListener {
    public final PaymentListCallback paymentListCallback;

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        final BillPayServiceStateActivity activity = this.paymentListCallback.activity;
        BillPayServiceStateActivity.setSelectedPayment(activity, (PaymentBean) BillPayServiceStateActivity.getPaymentMethods(activity).get(which));
        if (((PaymentBean) BillPayServiceStateActivity.getPaymentMethods(activity).get(which)).IsNetPay) {
            // The amount is the absolute value of subtractDouble on the member's Amount and the
            // parsed total consume, less a chosen coupon's FaceValue; if subtractDouble gives -70
            // and the coupon is worth 10, 60 is passed on.
            double amount = Math.abs(AppUtils.subtractDouble(BillPayServiceStateActivity.getMember(activity).Amount,
                    Double.parseDouble(BillPayServiceStateActivity.getTotalConsume(activity))));
            // A coupon is deducted only when one is selected and its CardId is non-empty.
            if (BillPayServiceStateActivity.getSelectedVipCoupon(activity) != null && !TextUtils.isEmpty(BillPayServiceStateActivity.getSelectedVipCoupon(activity).CardId)) {
                amount -= BillPayServiceStateActivity.getSelectedVipCoupon(activity).FaceValue;
            }
            DialogUtils.showListDialog(activity, "请选择",
                    new String[]{"扫码支付", "显示收款码"},
                    new ScanChoiceListener(PaymentMethodClickListener.this, amount));
            return;
        }
        BillPayServiceStateActivity.invokeMemberCheckout(activity, this.paymentListCallback.amountText,
                this.paymentListCallback.payMode,
                ((PaymentBean) BillPayServiceStateActivity.getPaymentMethods(activity).get(which)).PayId, "");
    }

    public PaymentMethodClickListener(PaymentListCallback paymentListCallback) {
        this.paymentListCallback = paymentListCallback;
    }
}
