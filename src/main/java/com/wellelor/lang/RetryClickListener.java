/*
 * OK handler of the retry prompt: resends the bell-item request with the bill and item saved in
 * the failed callback.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final ReloadCallback callback;

    public RetryClickListener(ReloadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillCheckOutActivity.runCheckBellItem(callback.activity, 1, callback.billId, callback.itemId);
    }
}
