/*
 * Reacts to the choice made in MemberCallback's list dialog. It stores the chosen index as the pay
 * mode and re-enables the save button. It then either opens ScanActivity with the amount or calls
 * invokeRequestPayment with 1 and the amount.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.content.Intent;

public class MemberChoiceListener implements DialogInterface.OnClickListener {
    public final MemberCallback callback;

    public MemberChoiceListener(MemberCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopupAndCardActivity.setPayMode(callback.activity, which);
        callback.activity.saveButton.setEnabled(true);
        // First entry scans a code, the other shows the collection code
        if (which == 0) {
            Intent intent = new Intent(callback.activity,
                    ScanActivity.class);
            intent.putExtra("amount", callback.amount);
            intent.putExtra("is_scan_pay", true);
            // Request code 20 is passed back to the activity with the scan result, so that result
            // can be told apart from others.
            callback.activity.startActivityForResult(intent, 20);
        } else {
            TopupAndCardActivity.invokeRequestPayment(callback.activity, 1, callback.amount);
        }
    }
}
