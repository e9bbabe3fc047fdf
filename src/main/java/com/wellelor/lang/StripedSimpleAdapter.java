/*
 * Extends SimpleAdapter to alternate row backgrounds, leaving all data binding to the superclass.
 */
package com.wellelor.lang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class StripedSimpleAdapter extends SimpleAdapter {

    public StripedSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (v != null) {
            // Odd positions get cell and even positions get cell123, so rows 0, 2 and 4 share one
            // color.
            if (position % 2 == 1) {
                v.setBackgroundResource(R.color.cell);
            } else {
                v.setBackgroundResource(R.color.cell123);
            }
        }
        return v;
    }

}
