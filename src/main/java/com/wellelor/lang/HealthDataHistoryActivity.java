/*
 * Lists the written entries for one card, fetched from the remote service. onCreate reads the
 * CardId extra, shows a loading dialog and posts a request to the application's handler. The
 * response is parsed into the shared items list, and message 1 to HistoryHandler dismisses the
 * dialog and refreshes the adapter. The request layout and the result handling follow the same
 * nested JSON pattern as the record list screen.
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

/**
 * 类功能描述：浏览健康档案Activity
 */
public class HealthDataHistoryActivity extends AppCompatActivity {
    /**
     * Maps each row's "content", "name" and "time" values onto the three text views of
     * healthdatail.
     */
    public SimpleAdapter adapter = null;
    public List<Map<String, String>> items = null;
    public LangApplication app = null;
    public LoadingDialog loadingDialog = null;
    public HistoryHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // 初始化健康档案的List
        ListView listView = (ListView) findViewById(R.id.health_historylist);
        items = new ArrayList<Map<String, String>>();

        adapter = new SimpleAdapter(this, items, R.layout.healthdatail, new
                                            String[]{"content", "name", "time"},
                new int[]{R.id.health_content_content, R.id.healthdatail_name,
                        R.id.healthdatail_time});
        listView.setAdapter(adapter);

        app = (LangApplication) getApplication();
        handler = new HistoryHandler(this);

        // Set by HealthDataActivity's look button; if the extra is absent the value is null, and
        // the concatenation below inserts the text null between quotes.
        final String CardId = getIntent().getStringExtra("CardId");

        loadingDialog = LoadingDialog.show(HealthDataHistoryActivity.this);

        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 获取健康档案浏览列表
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("Mode", "HealthyArchives");

                    JSONObject param = new JSONObject();
                    param.put("Mode", "ComposewriteList");
                    // The inner Param carries the four stored operator fields plus the CardId;
                    // each missing preference becomes an empty string.
                    String paramStr = "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "")
                            + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "")
                            + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "")
                            + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "")
                            + "\",\"CardId\":\"" + CardId + "\"}";
                    param.put("Param", paramStr);
                    jsonObject.put("Param", param.toString());

                    JSONObject jsonResult = Utils.doGet(app.getPrefs().getString
                            ("service_address", ""), jsonObject
                            .toString());
                    if (null != jsonResult) {
                        // 处理查询结果，组合成SimpleAdapter需要的数据
                        boolean state = jsonResult.getBoolean("State");
                        if (state) {
                            String resultData = jsonResult.getString("Data");
                            // An empty Data string keeps the current rows; otherwise the old rows
                            // are cleared and the array is read in order.
                            if (!resultData.equals("")) {
                                if (items.size() != 0) {
                                    items.clear();
                                }
                                JSONArray jsonArray = new JSONArray(resultData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray
                                            .optJSONObject(i);
                                    Map<String, String> item = new HashMap<String,
                                                                                  String>();

                                    String CreateTime = jsonObject1.optString
                                            ("CreateTime");
                                    String Create = jsonObject1.optString
                                            ("Create");
                                    String Content = jsonObject1.optString
                                            ("Content");
                                    // Labels are prepended here, so the adapter shows fixed
                                    // prefixes before the author and the time, while the content
                                    // is shown as received.
                                    item.put("name", "撰写人:" + Create);
                                    item.put("time", "时间：" + CreateTime);
                                    item.put("content", Content);
                                    items.add(item);
                                }
                            }
                        } else {
                            Toast.makeText(HealthDataHistoryActivity.this,
                                    jsonResult.getString("Msg"), Toast
                                            .LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HealthDataHistoryActivity.this, "网络错误",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Sent on success, failure and network error alike so the dialog closes; a
                    // JSONException skips it.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Weak reference so a pending message does not keep the activity alive; it returns early once
     * the activity has been collected.
     */
    public static class HistoryHandler extends Handler {
        public WeakReference<HealthDataHistoryActivity> activityRef = null;

        /**
         * 方法功能描述：构造函数
         *
         * @param activity activity
         */
        public HistoryHandler(HealthDataHistoryActivity activity) {
            super();
            activityRef = new WeakReference<HealthDataHistoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 获取Handler所属的Activity引用
            HealthDataHistoryActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 关闭正在加载的对话框
            if (null != activity.loadingDialog) {
                // Cleared before the switch so every message closes the dialog.
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            switch (msg.what) {
                case 1:
                    // 刷新健康档案浏览列表
                    activity.adapter.notifyDataSetChanged();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
