package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class DropdownListDialog extends DialogFragment {

    /**
     * The list of items in JSON format.
     */
    public JSONArray items = null;
    /**
     * The container where the list items will show up.
     */
    public LinearLayout listContainer = null;
    /**
     * The root view of the dropdown list.
     */
    public LinearLayout masterLayout = null;
    /**
     * The key to the item string.
     */
    public String key = null;
    /**
     * The callback listener for the selection event.
     */
    public Utils.JsonResultListener callback = null;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = listContainer.indexOfChild(v);
            TextView detailView = (TextView) masterLayout.findViewWithTag("detail");
            try {
                detailView.setText(items.getJSONObject(position).getString(key));
                if (callback != null) {
                    callback.onResult(items.getJSONObject(position));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            dismiss();
        }
    };

    /**
     * Initialize the dialogue, needs to call the function before the dialogue pops up. A dialogue
     * that the system restores without it closes itself.
     * @param list The list of JSON objects.
     * @param key The key to the string.
     * @param master The root view of the dropdown list.
     * @param callback The callback of the selection event.
     */
    public void init(JSONArray list, String key, LinearLayout master,
                     Utils.JsonResultListener callback) {
        items = list;
        this.callback = callback;
        masterLayout = master;
        this.key = key;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (masterLayout == null) {
            dismiss();
            return;
        }
        TextView masterView = (TextView) masterLayout.findViewWithTag("master");
        TextView detailView = (TextView) masterLayout.findViewWithTag("detail");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        String detail = detailView.getText().toString();

        getDialog().setTitle(masterView.getText());

        LinearLayout item = null;
        try {
            for (int i = 0; i < items.length(); i ++) {
                item = (LinearLayout) inflater.inflate(R.layout.list_item,  null);
                TextView itemView = (TextView) (item.findViewById(R.id.dropdown_list_cell_text));
                String str = items.getJSONObject(i).getString(key);
                itemView.setText(str);
                listContainer.addView(item, params);
                item.setOnClickListener(itemClickListener);
                if (str.equals(detail)) {
                    final LinearLayout selected = item;
                    // Move focus to the currently selected item after a short delay.
                    (new Handler()).postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            selected.requestFocusFromTouch();
                        }
                    }, 250);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dropdown_dialogue, container, false);
        v.setAccessibilityDelegate(Utils.delegate);
        listContainer = (LinearLayout) v.findViewById(R.id.dropdown_list);
        return v;
    }
}
