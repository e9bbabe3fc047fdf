/*
 * Shows the signed-in employee's appointments in a list. onCreate sets up the toolbar, a
 * SimpleAdapter over items and a loading dialog, then posts a runnable to the application's
 * handler. That runnable builds a "MyAppointment" request from stored credentials and parses the
 * returned "Data" array into appointments. It then sends message 1, or 0 on a JSON error, to
 * AppointmentHandler, which dismisses the dialog and, for 1, rebuilds items from appointments and
 * refreshes the adapter.
 */
package com.wellelor.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

public class YuActivity extends AppCompatActivity {

    public LoadingDialog progressDialog = null;
    public LangApplication app;
    public AppointmentHandler handler = null;
    /**
     * Stays null when the request fails, State is false or Data is empty; message 1 then only
     * dismisses the dialog and leaves the list as it is.
     */
    public JSONArray appointments = null;
    public SimpleAdapter adapter = null;
    /**
     * Each map holds "time" and "item" keys, which the adapter binds to the two text views of the
     * row layout.
     */
    public List<Map<String,String>> items = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        handler = new AppointmentHandler(this);
        app = (LangApplication) this.getApplication();

        ListView list = (ListView) this.findViewById(R.id.yu_list);
        this.items = new ArrayList<Map<String, String>>();
        this.adapter = new SimpleAdapter(this, items, R.layout.yuyuecell,
                new String[] {"time","item"}, new int[] {R.id.yuyuecell_time,R.id.yuyuecell_item});
        list.setAdapter(this.adapter);

        progressDialog = LoadingDialog.show(this);

        // The request runs through the application's handler, and its result reaches this screen
        // only through messages to AppointmentHandler.
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("Mode", "MyAppointment");
                    JSONObject operator = new JSONObject();
                    // Missing preferences fall back to empty strings.
                    operator.put("OperateUser", app.getPrefs().getString("emp_Id", ""));
                    operator.put("OperatePhone", app.getPrefs().getString("emp_phone", ""));
                    operator.put("OperatePwd", app.getPrefs().getString("emp_password", ""));
                    operator.put("OperateCloud", app.getPrefs().getString("emp_cloud", ""));
                    // The credentials are nested as a JSON string under "Param", not as a nested
                    // object.
                    param.put("Param", operator.toString());
                    JSONObject object = Utils.doGet(app.getPrefs().getString("service_address", ""),
                            param.toString());
                    if (object != null) {
                        boolean state = object.getBoolean("State");
                        if (state) {
                            String data = object.getString("Data");
                            // An empty Data string leaves appointments null instead of being
                            // parsed.
                            if (!"".equals(data)) {
                                appointments = new JSONArray(data);
                            }
                        } else {
                            Toast.makeText(YuActivity.this, object.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(YuActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    // Message 1 is sent after server errors and network errors too, so the loading
                    // dialog is dismissed on those paths as well.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive; if
     * the activity is gone, the message is dropped.
     */
    public static class AppointmentHandler extends Handler {

        public WeakReference<YuActivity> activityRef = null;

        public AppointmentHandler(YuActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YuActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The dialog is dismissed for any message, so a JSON failure (what 0) closes it
            // without touching the list.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            switch (msg.what) {
                case 1:
                    if (activity.appointments != null) {
                        // Clearing before refilling keeps repeated results from duplicating rows.
                        if (!activity.items.isEmpty()) {
                            activity.items.clear();
                        }
                        for (int i = 0; i < activity.appointments.length(); i++) {
                            JSONObject object = activity.appointments.optJSONObject(i);
                            Map map = new HashMap();
                            // optString turns a missing field into an empty string, so such a row
                            // shows only its label.
                            map.put("time", "预约时间:" + object.optString("AppointTime"));
                            map.put("item", "预约项目:" + object.optString("serName"));
                            activity.items.add(map);
                        }
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
