/*
 * Response handler for a bell-item request: on success it reloads the activity's service states,
 * and on failure it reacts by error code.
 */
package com.wellelor.lang;

import android.content.Context;

import app.util.DialogUtils;
import app.util.ToastUtils;
import callback.ResponseCallback;

public class ReloadCallback extends ResponseCallback<String> {
    public final BillCheckOutActivity activity;
    public final String billId;
    public final String itemId;

    public ReloadCallback(BillCheckOutActivity activity, final Context context, final String billId, final String itemId) {
        super(context);

        this.activity = activity;
        this.billId = billId;
        this.itemId = itemId;
    }

    @Override
    public void onSuccess(String s, int i, String s1) {
        BillCheckOutActivity.runLoadServiceStates(activity);
    }

    @Override
    public void onFailure(Throwable throwable, int i, String s) {
        // Code 0 only shows the message; code 2 offers a confirm dialog whose OK resends the
        // request through RetryClickListener; other codes are ignored.
        if (i == 0) {
            ToastUtils.show(activity.getApplicationContext(), s);
        } else if (i == 2) {
            DialogUtils.createTwoButtonDialog(activity, null, s, "确定", "取消",
                    new RetryClickListener(this), null).show();
        }
    }
}
