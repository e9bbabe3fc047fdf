/*
 * Runs the query named by the intent's data_request extra against the service and lays the
 * returned JSON records out in query_data_layout. loadData opens a loading dialog and posts the
 * request to the application's handler. It stores the records in data and the chosen field names
 * in keys, then signals QueryDataHandler. Message 1 draws one clickable row per record, message 2
 * (the VIP info screen) draws one labelled cell per field, and message 23 shows an alert that
 * finishes the activity. A reload_data broadcast runs loadData again. Row clicks open
 * DataSubActivity with the clicked record's JSON and the value from that row's first column.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询数据并以列表显示
 */
public class QueryDataActivity extends AppCompatActivity {
    public LinearLayout container = null;
    public LangApplication app = null;
    /**
     * Read from the intent on every load; the posted Runnable reads it through getDataRequest.
     */
    public String dataRequest = null;
    /**
     * The field names taken from the first record and sorted; they decide which columns or cells
     * are drawn.
     */
    public List<String> keys = null;
    public Intent intent = null;
    /**
     * The records from the last successful load. Row clicks index into this array by the row's
     * position.
     */
    public JSONArray data = null;
    public reloadDataRecerver reloadReceiver = null;
    public LoadingDialog dialog = null;
    public QueryDataHandler handler = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_query_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        app = (LangApplication) getApplication();
        handler = new QueryDataHandler(this);
        container = (LinearLayout) findViewById(R.id.query_data_layout);
        intent = getIntent();

        // Runs before the receiver is registered, so the first load always comes from onCreate.
        loadData();

        reloadReceiver = new reloadDataRecerver();
        // Registered here and unregistered in onDestroy, so reloads are received only while this
        // activity exists.
        registerReceiver(reloadReceiver, new IntentFilter("reload_data"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(reloadReceiver);
        reloadReceiver = null;

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

    public final void loadData() {
        if (intent != null) {
            dialog = LoadingDialog.show(this);

            // The title both labels the screen and picks the layout: the query_vip_info string
            // gives message 2, and any other title gives message 1.
            final String title = intent.getStringExtra("title");

            setTitle(title);
            dataRequest = intent.getStringExtra("data_request");
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = Utils.doGet(getApp(QueryDataActivity.this).getPrefs().getString("service_address", ""), getDataRequest(QueryDataActivity.this));

                        if (json != null) {
                            if (json.getBoolean("State")) {
                                // An empty Data string is shown as a fixed message through message
                                // 23, not as an empty list.
                                if (json.getString("Data").equals("")) {
                                    Message msg = getHandler(QueryDataActivity.this).obtainMessage(23);

                                    msg.obj = "没有有效数据";
                                    getHandler(QueryDataActivity.this).sendMessage(msg);
                                } else if (getString(R.string.query_vip_info).equals(title)) {
                                    setData(QueryDataActivity.this, new JSONArray(json.getString("Data")));

                                    // Keys come from the first record only. An empty array makes
                                    // getJSONObject(0) throw a JSONException, which the catch
                                    // below turns into message 23.
                                    JSONArray names = getData(QueryDataActivity.this).getJSONObject(0).names();

                                    setKeys(QueryDataActivity.this, new ArrayList<String>());

                                    for (int i = 0; i < names.length(); i++) {
                                        String temp = names.getString(i);

                                        // The VIP info screen keeps every field of the record.
                                        getKeys(QueryDataActivity.this).add(temp);
                                    }

                                    Collections.sort(getKeys(QueryDataActivity.this), new Utils.DigitsComparator());
                                    getHandler(QueryDataActivity.this).sendEmptyMessage(2);
                                } else {
                                    setData(QueryDataActivity.this, new JSONArray(json.getString("Data")));

                                    JSONArray names = getData(QueryDataActivity.this).getJSONObject(0).names();

                                    setKeys(QueryDataActivity.this, new ArrayList<String>());

                                    for (int i = 0; i < names.length(); i++) {
                                        String temp = names.getString(i);

                                        // Only keys ending in _1_ followed by digits are kept. For
                                        // example, Name_1_2 is kept and Name_2 is dropped.
                                        if (temp.matches("^.*_1_[0-9]*$")) {
                                            getKeys(QueryDataActivity.this).add(temp);
                                        }
                                    }

                                    Collections.sort(getKeys(QueryDataActivity.this),
                                            new Utils.TypedNumberComparator(1));
                                    getHandler(QueryDataActivity.this).sendEmptyMessage(1);
                                }
                            } else {
                                Message msg = getHandler(QueryDataActivity.this).obtainMessage(23);

                                msg.obj = json.getString("Msg");
                                getHandler(QueryDataActivity.this).sendMessage(msg);
                            }
                        } else {
                            Message msg = getHandler(QueryDataActivity.this).obtainMessage(23);

                            msg.obj = "网络错误";
                            getHandler(QueryDataActivity.this).sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Message msg = getHandler(QueryDataActivity.this).obtainMessage(23);

                        msg.obj = "没有有效数据";
                        getHandler(QueryDataActivity.this).sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Static accessors take the activity as an argument, so the static QueryDataHandler can reach
     * its fields.
     */
    public static LangApplication getApp(QueryDataActivity activity) {
        return activity.app;
    }

    public static JSONArray getData(QueryDataActivity activity) {
        return activity.data;
    }

    public static QueryDataHandler getHandler(QueryDataActivity activity) {
        return activity.handler;
    }

    public static Intent getIntent2(QueryDataActivity activity) {
        return activity.intent;
    }

    public static List getKeys(QueryDataActivity activity) {
        return activity.keys;
    }

    public static LoadingDialog getDialog(QueryDataActivity activity) {
        return activity.dialog;
    }

    public static LinearLayout getContainer(QueryDataActivity activity) {
        return activity.container;
    }

    public static String getDataRequest(QueryDataActivity activity) {
        return activity.dataRequest;
    }

    public static View.OnClickListener getItemClickListener(QueryDataActivity activity) {
        return activity.itemClickListener;
    }

    public static void setData(QueryDataActivity activity, JSONArray data) {
        activity.data = data;
    }

    public static void setKeys(QueryDataActivity activity, List keys) {
        activity.keys = keys;
    }

    public static void setDialog(QueryDataActivity activity, LoadingDialog dialog) {
        activity.dialog = dialog;
    }

    /**
     * Called by the broadcast receiver. It repeats the whole load, including a new loading dialog.
     */
    public static void reloadData(QueryDataActivity activity) {
        activity.loadData();
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked row's position in the container is used as the record index. This holds
            // because message 1 adds exactly one row per record, in the same order as data.
            int index = getContainer(QueryDataActivity.this).indexOfChild(view);
            // The first text view holds "key:\nvalue;". The first line and the trailing semicolon
            // are stripped, so "Name:\nTom;" becomes "Tom".
            String title = ((TextView) ((LinearLayout) view).getChildAt(0))
                    .getText().toString();
            JSONObject item = getData(QueryDataActivity.this).optJSONObject(index);
            Intent intent = new Intent(QueryDataActivity.this, DataSubActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(
                    "title",
                    title.replaceFirst(".*\\n", "").replaceFirst(";$",
                            ""));
            intent.putExtra("data", item
                    .toString());

            // card_mode stays 1, and no button extra is sent, unless the screen title is the
            // consume query or the card top-up query.
            int card_mode = 1;

            if (getString(R.string.query_consume).equals(
                    QueryDataActivity.this.getTitle())) {
                intent.putExtra("button", "two");
            } else if (getString(R.string.query_card_topup).equals(
                    QueryDataActivity.this.getTitle())) {
                // For top-up, card_mode comes from the intent that opened this screen, with 1 as
                // the default.
                card_mode = getIntent2(QueryDataActivity.this).getIntExtra(
                        "card_mode", 1);
                intent.putExtra("button", "one");
                intent.putExtra("card_mode", card_mode);
            }

            QueryDataActivity.this.startActivity(intent);
        }
    };

    /**
     * An inner, non-static class, so it can reach the enclosing activity it reloads.
     */
    public class reloadDataRecerver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            QueryDataActivity.reloadData(QueryDataActivity.this);
        }
    }

    /**
     * Holds the activity weakly, so a late message for a destroyed screen is dropped.
     */
    public static class QueryDataHandler extends Handler {
        public WeakReference<QueryDataActivity> activityRef = null;

        public QueryDataHandler(QueryDataActivity activity) {
            activityRef = new WeakReference<QueryDataActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QueryDataActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // Every message first closes the loading dialog, whatever its code.
            if (getDialog(activity) != null) {
                getDialog(activity).dismiss();
                setDialog(activity, null);
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            // Rows take the full width and wrap their height. Every text view in a row gets the
            // same weight of 10.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                    10);

            switch (msg.what) {
                case 1:
                    // Removes the rows from an earlier load, so a reload replaces them.
                    if (getContainer(activity).getChildCount() != 0) {
                        getContainer(activity).removeAllViews();
                    }

                    for (int i = 0; i < getData(activity).length(); i++){
                        JSONObject item = getData(activity).optJSONObject(i);
                        LinearLayout cell = (LinearLayout) inflater.inflate(
                                R.layout.statistics_cell_dynamic, null);

                        for (String key : (List<String>) getKeys(activity)) {
                            TextView textView = (TextView) inflater.inflate(
                                    R.layout.statistics_textview, null);

                            // For example, key Name_1_2 with value Tom shows as "Name:\nTom;". The
                            // click listener relies on this exact shape.
                            textView.setText(key.replaceFirst("_1_[0-9]*", "")
                                    + ":\n" + item.optString(key) + ";");
                            cell.addView(textView, textViewParam);
                        }

                        // The parity of the child count before adding alternates the colours: the
                        // first row uses cell, the second cell123, and so on.
                        if (getContainer(activity).getChildCount() % 2 == 0) {
                            cell.setBackgroundResource(R.color.cell);
                        } else {
                            cell.setBackgroundResource(R.color.cell123);
                        }

                        getContainer(activity).addView(cell, params);
                        // Only message 1 rows get the click listener; message 2 cells are not
                        // clickable.
                        cell.setOnClickListener(getItemClickListener(activity));
                    }
                    break;

                case 2:
                    if (getContainer(activity).getChildCount() != 0) {
                        getContainer(activity).removeAllViews();
                    }

                    for (int i = 0; i < getData(activity).length(); i++) {
                        JSONObject item = getData(activity).optJSONObject(i);

                        // Message 2 creates one cell per field of each record, so cells are not
                        // grouped into one row per record.
                        for (String key : (List<String>) getKeys(activity)) {
                            LinearLayout cell = (LinearLayout) inflater.inflate(
                                    R.layout.statistics_cell, null);
                            TextView titleTextView = (TextView) cell
                                    .findViewWithTag("title"), dataTextView = (TextView) cell
                                    .findViewWithTag("context");

                            // The label is the text before the first underscore; for example,
                            // Balance_3 gives Balance.
                            titleTextView.setText(key.split("_")[0]);
                            dataTextView.setText(item.optString(key));

                            // The colours alternate across all cells of all records, because the
                            // parity counts every cell already added.
                            if (getContainer(activity).getChildCount() % 2 == 0) {
                                cell.setBackgroundResource(R.color.cell);
                            } else {
                                cell.setBackgroundResource(R.color.cell123);
                            }

                            getContainer(activity).addView(cell, params);
                        }
                    }
                    break;

                case 23:
                    // Shows the message text carried in msg.obj, with a fixed dialog title.
                    Utils.SingleButtonAlertFragment dialogFragment = Utils.SingleButtonAlertFragment.newInstance(
                            (String) msg.obj, "数据查询");
                    // Confirming or cancelling both finish the activity, so an error always leaves
                    // this screen.
                    dialogFragment.setListener(new Utils.ConfirmListener() {
                        @Override
                        public void onConfirm(String actionId, String value) {
                            activity.finish();
                        }

                        @Override
                        public void onCancelled(String actionId, String value) {
                            activity.finish();
                        }
                    });
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialogFragment.show(activity.getFragmentManager(),
                            "AlertDialogFragment");
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
