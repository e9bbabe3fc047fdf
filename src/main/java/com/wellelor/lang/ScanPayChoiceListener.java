/*
 * Handles the second question for an online payment. It stores the tapped row as the pay channel,
 * works out the amount to collect, and either opens ScanActivity for a result or asks the activity
 * to request a payment.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.content.Intent;

public class ScanPayChoiceListener implements DialogInterface.OnClickListener {
    public final PaymentChoiceListener paymentChoiceListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManualCheckOutActivity.setPayChannel(paymentChoiceListener.paymentCallback.activity, which);
        // Member balance minus the total typed on screen; Math.abs below makes the sign
        // irrelevant, so a balance of 30 and a total of 50 give 20.
        double remain = ManualCheckOutActivity.getLoadMember(paymentChoiceListener.paymentCallback.activity).Amount
                - Double.parseDouble(ManualCheckOutActivity.getVipTotalText(paymentChoiceListener.paymentCallback.activity).getText().toString());
        if (which == 0) {
            Intent intent = new Intent(paymentChoiceListener.paymentCallback.activity, ScanActivity.class);
            intent.putExtra("amount", "" + Utils.decimalFormat.format(Math.abs(remain)));
            intent.putExtra("is_scan_pay", true);
            // Request code 20 is how the activity's onActivityResult recognizes this scan, and the
            // pending flag is set just after the launch.
            paymentChoiceListener.paymentCallback.activity.startActivityForResult(intent, 20);
            ManualCheckOutActivity.setScanPayPending(paymentChoiceListener.paymentCallback.activity, true);
        } else {
            // Row 1 calls requestPayment with mode 1 and the same formatted amount.
            ManualCheckOutActivity.requestPayment(paymentChoiceListener.paymentCallback.activity, 1, "" + Utils.decimalFormat.format(Math.abs(remain)));
        }
    }

    public ScanPayChoiceListener(PaymentChoiceListener paymentChoiceListener) {
        this.paymentChoiceListener = paymentChoiceListener;
    }
}
