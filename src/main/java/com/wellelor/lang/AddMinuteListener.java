/*
 * Handles a pick in the minutes list by asking for confirmation, then hands the bill, the option
 * array and the picked index to AddMinuteConfirmListener, which sends the request.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import app.util.DialogUtils;

public class AddMinuteListener implements DialogInterface.OnClickListener {
    public final BillCheckOutActivity activity;
    public final String[] minutes;
    public final String billId;

    public AddMinuteListener(BillCheckOutActivity activity, String[] minutes, String billId) {
        this.activity = activity;
        this.minutes = minutes;
        this.billId = billId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the picked row; it is saved in the confirm handler so minutes[i] can be read after
        // the user confirms.
        DialogUtils.createTwoButtonDialog(activity, null, "确认加" + minutes[i] + "个钟吗？",
                "确认", "取消", new AddMinuteConfirmListener(this, i), null).show();
    }
}
