/*
 * Handles a pick in the service list by showing a replace prompt that names the row's current
 * service and the new one; confirming hands the pick to ServiceItemConfirmListener.
 */
package com.wellelor.lang;

import android.content.DialogInterface;

import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.Map;

public class ServiceItemListener implements DialogInterface.OnClickListener {
    public final ServiceItemsCallback callback;
    public final String[] names;
    public final ArrayList items;
    public ServiceItemListener(ServiceItemsCallback callback, String[] names, ArrayList items) {
        this.callback = callback;
        this.names = names;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row is looked up at the stored position when the pick happens; if the adapter
        // returns no map, no prompt is shown.
        Map map = (Map) BillCheckOutActivity.getBillAdapter(callback.activity).getItem(callback.position);
        if (map == null) return;

        String currentName = (String) map.get("项目");
        if (currentName != null) {
            // Strips line breaks and semicolons from the cell text so the prompt shows a
            // single-line name.
            currentName = currentName.replace("\n", "");
            currentName = currentName.replace(";", "");
        }

        DialogUtils.createTwoButtonDialog(callback.activity, "更换", "你确定要把" + currentName + "更换为" + names[which] + "吗？",
                "确定", "取消", new ServiceItemConfirmListener(this, which), null).show();
    }
}
