/*
 * Fetches a list of bulletin or help titles from the service and opens the chosen entry in
 * BullActivity. onCreate picks the request from the title extra, opens a loading dialog and posts
 * a Runnable to the application's handler. That Runnable fills the shared items list and then
 * sends message 1, or sends message 3 on an empty result, a service error, a null response or bad
 * JSON. NoticeHandler holds the activity weakly, closes the dialog on every message and, for
 * message 1 only, binds items to the ListView. Item clicks read the same items list by position,
 * so items must be filled before the adapter is bound.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告和帮助列表
 */
public class NoticeAndHelpActivity extends AppCompatActivity {
    public LangApplication app = null;
    /**
     * Holds the open loading dialog; the handler and onDestroy each set it to null after
     * dismissing it, so the other path skips it.
     */
    public LoadingDialog dialog = null;
    public ListView listView = null;
    /**
     * One map per entry with the keys Id and Title. Both the adapter and the click listener read
     * this list.
     */
    public List<Map<String, String>> items = null;
    public NoticeHandler handler = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_notice_and_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The title extra both labels the screen and picks the request sent below.
        String title = this.getIntent().getStringExtra("title");

        setTitle(title);

        final String requestJson;
        handler = new NoticeHandler(this);
        app = (LangApplication) getApplication();
        listView = (ListView) findViewById(R.id.notice_help_listview);
        listView.setOnItemClickListener(itemClickListener);

        // The exact bulletin title gives Mode Bulletin and any other title gives Mode LmHelp. Both
        // wrap an inner GetTitle request as an escaped JSON string in Param.
        if (title.equals("朗明公告")) {
            requestJson = "{\"Mode\":\"Bulletin\",\"Param\":\"{\\\"Mode\\\":\\\"GetTitle\\\",\\\"Param\\\":\\\"\\\"}\"}";
        } else {
            requestJson = "{\"Mode\":\"LmHelp\",\"Param\":\"{\\\"Mode\\\":\\\"GetTitle\\\",\\\"Param\\\":\\\"\\\"}\"}";
        }

        dialog = LoadingDialog.show(this);

        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The address comes from the service_address preference, defaulting to an
                    // empty string. A null result is handled below as a network error.
                    JSONObject json = Utils.doGet(getApp(NoticeAndHelpActivity.this).getPrefs().getString(
                            "service_address", ""), requestJson);

                    if (json != null) {
                        // When State is false, the service's Msg is shown as a toast and message 3
                        // only closes the dialog.
                        if (json.getBoolean("State")) {
                            String data = json.getString("Data");

                            // An empty Data string leaves items untouched and sends message 3,
                            // which only closes the loading dialog.
                            if (!"".equals(data)) {
                                JSONArray dataArray = new JSONArray(data);

                                // A fresh list is installed before the loop, so the list holds
                                // only the entries from this response.
                                setItems(NoticeAndHelpActivity.this, new ArrayList());

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject temp = dataArray.optJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();

                                    // optString turns a missing Id or Title into an empty string
                                    // rather than throwing.
                                    map.put("Id", temp.optString("Id"));
                                    map.put("Title", temp.optString("Title"));
                                    getItems(NoticeAndHelpActivity.this).add(map);
                                }

                                // Sent only after the loop, so the adapter built for message 1
                                // sees the complete list.
                                getHandler(NoticeAndHelpActivity.this).sendEmptyMessage(1);
                            } else {
                                getHandler(NoticeAndHelpActivity.this).sendEmptyMessage(3);
                            }
                        } else {
                            Toast.makeText(NoticeAndHelpActivity.this, json.getString("Msg"),
                                    Toast.LENGTH_SHORT).show();
                            getHandler(NoticeAndHelpActivity.this).sendEmptyMessage(3);
                        }
                    } else {
                        Toast.makeText(NoticeAndHelpActivity.this, "网络错误", Toast.LENGTH_SHORT)
                                .show();
                        getHandler(NoticeAndHelpActivity.this).sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getHandler(NoticeAndHelpActivity.this).sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen before the handler has run; otherwise the dialog would stay
        // attached to a destroyed window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

    /**
     * Static accessors take the activity as an argument, so the static NoticeHandler can reach its
     * fields.
     */
    public static LangApplication getApp(NoticeAndHelpActivity activity) {
        return activity.app;
    }

    public static List getItems(NoticeAndHelpActivity activity) {
        return activity.items;
    }

    public static NoticeHandler getHandler(NoticeAndHelpActivity activity) {
        return activity.handler;
    }

    public static ListView getListView(NoticeAndHelpActivity activity) {
        return activity.listView;
    }

    public static LoadingDialog getDialog(NoticeAndHelpActivity activity) {
        return activity.dialog;
    }

    public static void setItems(NoticeAndHelpActivity activity, List items) {
        activity.items = items;
    }

    public static void setDialog(NoticeAndHelpActivity activity, LoadingDialog dialog) {
        activity.dialog = dialog;
    }

    //列表点击事件
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes items directly because the adapter was built from this same list in
            // the same order.
            Map<String, String> item = (Map<String, String>) getItems(NoticeAndHelpActivity.this).get(position);
            Intent forwardIntent = new Intent(NoticeAndHelpActivity.this, BullActivity.class);

            forwardIntent.putExtra("Title", item.get("Title"));
            forwardIntent.putExtra("Id", item.get("Id"));
            // From passes the current screen title, the bulletin or help label, on to
            // BullActivity.
            forwardIntent.putExtra("From", NoticeAndHelpActivity.this.getTitle());
            // With CLEAR_TOP, if a BullActivity is already in the task, the activities above it
            // are finished rather than a new copy being stacked on top.
            forwardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(forwardIntent);
        }
    };

    /**
     * A static class with a weak reference, so a queued message does not keep a finished activity
     * alive. Messages that arrive after the activity is gone are dropped.
     */
    public static class NoticeHandler extends Handler {
        public WeakReference<NoticeAndHelpActivity> activityRef = null;


        public NoticeHandler(NoticeAndHelpActivity activity) {
            activityRef = new WeakReference<NoticeAndHelpActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NoticeAndHelpActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // Every message, whatever its code, first closes the loading dialog.
            if (getDialog(activity) != null) {
                getDialog(activity).dismiss();
                setDialog(activity, null);
            }

            switch (msg.what) {
                case 1:
                    // Each row shows only the Title value, placed in list_item_text of
                    // edit_list_item.
                    SimpleAdapter adapter = new SimpleAdapter(activity, getItems(activity), R.layout.edit_list_item, new String[]{"Title"},
                            new int[]{R.id.list_item_text});

                    getListView(activity).setAdapter(adapter);
                    break;

                // Message 3, and any other code, does nothing beyond the dialog-closing step
                // above.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
