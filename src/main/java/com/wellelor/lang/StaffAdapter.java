/*
 * Backs a list of staff rows, where each row is a map from column key to text, keys fixes the
 * column order, and rowColors holds one color code per row. The first time a row view is inflated,
 * getView builds one TextView cell per key and tags each cell with its column index. When a row
 * view is reused, getView finds the cells by those tags and refills their text and the row
 * background.
 */
package com.wellelor.lang;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class StaffAdapter extends BaseAdapter {

    public Activity activity = null;
    public List<Map<String, String>> rows = null;
    /**
     * Column keys in display order. Each row map is looked up with these keys, and a key absent
     * from a row map yields null text.
     */
    public List<String> keys = null;
    /**
     * Background color code of each row: 2 for the current working indicator,
     * 3 for the cell color, anything else for white.
     */
    public List<Integer> rowColors = null;

    /**
     * Stores references to the passed lists. rowColors needs an entry for every row index, or
     * getView throws when it calls rowColors.get(position).
     */
    public StaffAdapter(Activity activity, List<Map<String, String>> rows, List<String> columns,
                        List<Integer> colorList) {
        super();
        this.activity = activity;
        this.rows = rows;
        this.keys = columns;
        this.rowColors = colorList;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an id of 0, so ids do not distinguish rows.
        return 0;
    }

    // 每一cell项的相关设定
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Map<String, String> rowMap = rows.get(position);
        if (convertView == null) {// 第一次用InflaterId布局
            row = activity.getLayoutInflater().inflate(R.layout.billpay_emp_state, null);
            LinearLayout rowContainer = (LinearLayout) row
                    .findViewById(R.id.billpay_service_statecell_layout);
            // Every cell gets the same weight of 10, so the cells share the row width equally;
            // with 4 keys, each takes a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 10);
            for (int j = 0; j < keys.size(); j++) {
                TextView cell = new TextView(this.activity);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setTextSize(20);
                cell.setFocusable(false);
                String text = rowMap.get(keys.get(j));
                // The background is set again on every pass through the column loop, with the same
                // result each time. With zero keys the loop never runs, and no background is set.
                switch (rowColors.get(position)) {
                case 1:
                    row.setBackgroundResource(R.color.white);
                    break;
                case 2:
                    row.setBackgroundResource(R.color.color_work);
                    break;
                case 3:
                    row.setBackgroundResource(R.color.cell);
                    break;
                default:
                    row.setBackgroundResource(R.color.white);
                }
                cell.setText(text);
                // The Integer tag j lets the reuse branch find this cell again with
                // findViewWithTag(j).
                cell.setTag(j);
                rowContainer.addView(cell, params);
            }
        }
        else {// 从缓存中读取出来
            // Reuse assumes convertView was built here with at least as many keys, because a cell
            // missing for some j would leave cell null.
            LinearLayout rowContainer = (LinearLayout) convertView
                    .findViewById(R.id.billpay_service_statecell_layout);
            for (int j = 0; j < keys.size(); j++) {
                TextView cell = ((TextView) (rowContainer.findViewWithTag(j)));
                cell.setText(rowMap.get(keys.get(j)));
                switch (rowColors.get(position)) {
                case 1:
                    row.setBackgroundResource(R.color.white);
                    break;
                case 2:
                    row.setBackgroundResource(R.color.color_work);
                    break;
                case 3:
                    row.setBackgroundResource(R.color.cell);
                    break;
                default:
                    row.setBackgroundResource(R.color.white);
                }
            }
        }
        return row;
    }
}
