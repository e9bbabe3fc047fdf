/*
 * Handles the scan-or-code choice for a network payment, storing the chosen index as the
 * activity's payment state before acting on it.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Either opens the ScanActivity with the payment amount or shows the payment code, depending on the chosen item.
 */
public class ScanChoiceListener implements DialogInterface.OnClickListener {
    public final double amount;
    public final PaymentMethodClickListener clickListener;

    public ScanChoiceListener(PaymentMethodClickListener clickListener, double amount) {
        this.clickListener = clickListener;
        this.amount = amount;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillPayServiceStateActivity.setPaymentState(clickListener.paymentListCallback.activity, which);
        if (which == 0) {
            Intent intent = new Intent(clickListener.paymentListCallback.activity, ScanActivity.class);
            // The amount travels as text from String.valueOf, so 60.0 arrives as "60.0"; the
            // result returns to the activity under request code 20.
            intent.putExtra("amount", String.valueOf(amount));
            intent.putExtra("is_scan_pay", true);
            clickListener.paymentListCallback.activity.startActivityForResult(intent, 20);
            // Flags the activity as waiting for the scan started above.
            BillPayServiceStateActivity.setAwaitingScan(clickListener.paymentListCallback.activity,true);
        } else {
            // Any index other than 0 requests a payment QR with mode 1 and the same text amount.
            BillPayServiceStateActivity.invokeRequestPaymentQr(clickListener.paymentListCallback.activity, 1,
                    String.valueOf(amount));
        }
    }
}
