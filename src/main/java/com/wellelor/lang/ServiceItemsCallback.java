/*
 * Receives the services that can replace a bill item and lets the user pick one: a null or empty
 * list gives a toast, otherwise a list dialog opens whose selection flows through
 * ServiceItemListener and ServiceItemConfirmListener.
 */
package com.wellelor.lang;

import android.content.Context;

import com.wellelor.lang.beans.ServiceItemBean;

import app.util.DialogUtils;
import app.util.ToastUtils;
import callback.ResponseCallback;

import java.util.ArrayList;

public class ServiceItemsCallback extends ResponseCallback<ArrayList<ServiceItemBean>> {
    public final BillCheckOutActivity activity;
    public final int position;
    public final String billId;
    public final String itemId;

    public ServiceItemsCallback(BillCheckOutActivity activity, final Context context, final int position, final String billId, final String itemId) {
        super(context);
        this.activity = activity;
        this.position = position;
        this.billId = billId;
        this.itemId = itemId;
    }

    @Override
    public void onSuccess(ArrayList<ServiceItemBean> items, int i, String s) {
        if (items == null || items.isEmpty()) {
            ToastUtils.show(activity, "没有服务项目");
        } else {

            // names is built in the same order as items, so a row index in the dialog also indexes
            // the matching bean.
            String[] names = new String[items.size()];
            for (int i1 = 0, size = items.size(); i1 < size; ++i1) {
                names[i1] = items.get(i1).ServiceName;
            }

            DialogUtils.showListDialog(activity, "更换项目", names, new ServiceItemListener(this, names, items));
        }
    }

    @Override
    public void onFailure(Throwable throwable, int i, String s) {
        // Failures only show the message text.
        ToastUtils.show(activity, s);
    }
}
