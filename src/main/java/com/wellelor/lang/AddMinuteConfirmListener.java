/*
 * Confirm-button handler that sends the add request for the bill and minutes entry picked in the
 * earlier list dialog.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

public class AddMinuteConfirmListener implements DialogInterface.OnClickListener {
    public final AddMinuteListener listener;
    public final int which;

    public AddMinuteConfirmListener(final AddMinuteListener listener, final int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Indexes minutes with the stored list position, since i here is only the button pressed.
        BillCheckOutActivity.runBellPlusClock(listener.activity, listener.billId, listener.minutes[which]);
    }
}
