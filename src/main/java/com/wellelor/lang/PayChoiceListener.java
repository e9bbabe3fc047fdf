/*
 * Reacts to the choice made in OrderCallback's list dialog and stores the chosen index as the pay
 * mode. Index 0 starts ScanActivity for a result, with the amount and a scan flag. Any other index
 * calls invokeRequestPayment with 1 and the amount.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.content.Intent;

public class PayChoiceListener implements DialogInterface.OnClickListener {
    public final OrderCallback callback;

    public PayChoiceListener(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopupAndCardActivity.setPayMode(callback.activity, which);
        // First entry scans a code, the other shows the payment code
        if (which == 0) {
            Intent intent = new Intent(callback.activity,
                    ScanActivity.class);
            intent.putExtra("amount", callback.amount);
            intent.putExtra("is_scan_pay", true);
            callback.activity.startActivityForResult(intent, 20);
        } else {
            TopupAndCardActivity.invokeRequestPayment(callback.activity, 1, callback.amount);
        }
    }
}
