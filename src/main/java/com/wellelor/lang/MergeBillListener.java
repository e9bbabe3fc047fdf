/*
 * Handles a pick in the merge list by showing a yes/no prompt naming the chosen option; on
 * confirm, MergeConfirmListener finds that option's bill and merges it into currentBillNo.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import app.util.DialogUtils;

import java.util.ArrayList;

public class MergeBillListener implements DialogInterface.OnClickListener {
    public final BillCheckOutActivity activity;
    public final String[] options;
    public final ArrayList bills;
    public final String currentBillNo;

    public MergeBillListener(BillCheckOutActivity activity, String[] options, ArrayList bills, String currentBillNo) {
        this.activity = activity;
        this.options = options;
        this.bills = bills;
        this.currentBillNo = currentBillNo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String option = options[which];

        // Only the index is passed on; the confirm handler reads options and bills back through
        // this listener.
        DialogUtils.createTwoButtonDialog(activity, null, "确定要和" + option + "合并吗？", "确定", "取消", new MergeConfirmListener(this, which), null).show();
    }
}
