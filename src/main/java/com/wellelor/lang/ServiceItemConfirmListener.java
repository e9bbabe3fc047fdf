/*
 * Confirm handler that asks the activity to replace the item at the callback's bill and item ids
 * with the service picked earlier.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import com.wellelor.lang.beans.ServiceItemBean;

public class ServiceItemConfirmListener implements DialogInterface.OnClickListener {
    public final ServiceItemListener listener;
    public final int which;

    public ServiceItemConfirmListener(final ServiceItemListener listener, final int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.which is the picked list row; the which argument is only the button pressed.
        BillCheckOutActivity.runReplaceServiceItem(listener.callback.activity, listener.callback.billId, listener.callback.itemId, (ServiceItemBean) listener.items.get(this.which));
    }
}
