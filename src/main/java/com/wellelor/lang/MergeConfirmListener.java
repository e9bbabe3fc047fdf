/*
 * Turns the confirmed merge option into a bill record and asks the activity to merge it into the
 * current bill; any exception becomes a failure toast.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import app.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class MergeConfirmListener implements DialogInterface.OnClickListener {
    public final MergeBillListener listener;
    public final int which;

    public MergeConfirmListener(MergeBillListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String selectedItem = listener.options[this.which];
            // The bill number is the option text before its first newline, e.g. "A001" followed by
            // a newline and more text gives "A001".
            int end = selectedItem.indexOf("\n");
            String billNo = selectedItem.substring(0, end);

            int index = -1;
            for (int i = 0; i < listener.bills.size(); i++) {
                Map map = (Map) listener.bills.get(i);
                String billNo1 = (String) map.get("单号");
                if (billNo1.replace("\n", "").equals(billNo)) {
                    index = i;
                    break;
                }
            }

            // The list index is reused on the activity's bills JSON array, so both must share
            // order; no match leaves -1, getJSONObject throws and the catch reports failure.
            JSONObject object = BillCheckOutActivity.getBills(listener.activity).getJSONObject(index);

            BillCheckOutActivity.runMergeBills(listener.activity, listener.currentBillNo, object.getString("BillNo"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(BillCheckOutActivity.getApp(listener.activity), "合并失败");
        }
    }
}
