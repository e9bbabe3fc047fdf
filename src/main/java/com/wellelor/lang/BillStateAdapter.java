/*
 * Turns a list of row maps into horizontal rows of text cells, one cell per column name, and
 * colors each row from a parallel list of integer states. When a row view is first built, it
 * inflates the row layout and adds one TextView per column, tagged with the column index. When a
 * view is reused, it finds each cell by that tag and refreshes its text, visibility and
 * background. rows and rowStates are read at the same position, so rowStates needs at least as
 * many entries as rows.
 */
package com.wellelor.lang;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 账单状态更新adapter
 */
public class BillStateAdapter extends BaseAdapter {
	public Activity activity;

	/**
	 * Each map is one row, keyed by the strings in columns; a key missing from the map reads as
	 * null and hides that cell.
	 */
	public List<Map<String, String>> rows;

	public List<String> columns;

	/**
	 * Holds one state code per row, in the same order as rows.
	 */
	public List<Integer> rowStates;

	public BillStateAdapter(Activity activity, List<Map<String, String>> rows,
			List<String> columns, List<Integer> rowStates) {
		this.activity = activity;
		this.rows = rows;
		this.columns = columns;
		this.rowStates = rowStates;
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
		// Every position reports id 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> row = rows.get(position);
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.billpay_service_statecell, null);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.billpay_service_statecell_layout);
			// Width is the screen width divided by 6.2, e.g. 1080 px gives 174 px; all cells share
			// this params object, and each has weight 10, so spare width is split evenly among
			// them.
			int width = (int) (ScreenUtils.getScreenWidth(activity) / 6.2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.FILL_PARENT, 10);
			for (int i = 0; i < columns.size(); i++) {
				TextView cell = new TextView(activity);
				cell.setGravity(Gravity.CENTER_HORIZONTAL);
				cell.setTextSize(18);
				String column = columns.get(i);
				String value = row.get(column);
				cell.setText(value);
				// The index tag is how the reuse branch finds this cell again with
				// findViewWithTag.
				cell.setTag(i);
				if (TextUtils.isEmpty(value)) {
					cell.setVisibility(View.INVISIBLE);
				} else {
					cell.setVisibility(View.VISIBLE);

					int state = rowStates.get(position);
					// Codes 4, 8, 5, 6, 2 and 1 each pick a color; any other code, 0 included,
					// gives white. The background is set only inside a non-empty cell, so a row
					// whose values are all empty keeps whatever background the view already had.
					switch (state) {
					case 4:
						convertView
								.setBackgroundResource(R.color.possible_result_points);
						break;
					case 8:
						convertView.setBackgroundResource(R.color.wait_work_state);
						break;
					case 5:
						convertView.setBackgroundResource(R.color.queue_work_state);
						break;
					case 6:
						convertView.setBackgroundResource(R.color.pause_work_state);
						break;
					case 2:
						convertView.setBackgroundResource(R.color.color_work);
						break;
					case 1:
						convertView.setBackgroundResource(R.color.cell);
						break;
					default:
						convertView.setBackgroundResource(R.color.white);
						break;
					}
				}

				layout.addView(cell, params);
			}
		} else {
			LinearLayout layout = (LinearLayout) convertView;
			// The loop runs over the cells already in the view and reads columns by the same
			// index, so columns must still have at least that many entries.
			for (int i = 0; i < layout.getChildCount(); i++) {
				TextView cell = (TextView) layout.findViewWithTag(i);
				String column = columns.get(i);
				String value = row.get(column);
				if (TextUtils.isEmpty(value)) {
					cell.setVisibility(View.INVISIBLE);
				} else {
					cell.setVisibility(View.VISIBLE);
					int state = rowStates.get(position);
					switch (state) {
					case 4:
						convertView
								.setBackgroundResource(R.color.possible_result_points);
						break;
					case 8:
						convertView.setBackgroundResource(R.color.wait_work_state);
						break;
					case 5:
						convertView.setBackgroundResource(R.color.queue_work_state);
						break;
					case 6:
						convertView.setBackgroundResource(R.color.pause_work_state);
						break;
					case 2:
						convertView.setBackgroundResource(R.color.color_work);
						break;
					case 1:
						convertView.setBackgroundResource(R.color.cell);
						break;
					default:
						convertView.setBackgroundResource(R.color.white);
						break;
					}
				}
				cell.setText(value);
			}

		}

		return convertView;
	}

}
