/*
 * Shows a list of questions fetched from the configured service and opens AnswerActivity for the
 * tapped one. onCreate binds a SimpleAdapter to the shared items list, shows a loading dialog and
 * posts a request task to the application's handler. That task fills items from the response and
 * sends message 1 to QuestionsHandler, which dismisses the dialog and calls notifyDataSetChanged.
 * Because the adapter reads items directly, rows appear only after that refresh message is
 * handled. Each item map also carries fields not shown in the row, which the click listener
 * forwards as intent extras.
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
 * 该类使用的是v7支持包中的可悬浮的工具栏控件Toolbar。
 */
public class QuestionsActivity extends AppCompatActivity {

    public LangApplication app;
    public SimpleAdapter adapter = null;
    /**
     * Backing list of the adapter. Each map holds the four displayed keys title, state, from and
     * time, plus Id, content and name, which are used only when a row is tapped.
     */
    public List<Map<String, String>> items = null;
    public QuestionsHandler handler = null;
    public LoadingDialog dialog = null;
    /**
     * Last parsed response array, replaced on each successful load.
     */
    public JSONArray questions = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        //添加悬浮工具栏
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        //设置返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        handler = new QuestionsHandler(this);

        ListView listView = (ListView) findViewById(R.id.question_list);
        items = new ArrayList<>();
        // The key and view-id arrays pair by index, so title goes to questioncell_title, state to
        // questioncell_state and so on; map keys missing from the key array are carried but not
        // shown.
        adapter = new SimpleAdapter(this, items, R.layout.questioncell, new String[]{"title", "state", "from", "time"}, new int[]{R.id.questioncell_title, R.id.questioncell_state, R.id.questioncell_from, R.id.questioncell_time});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items because items is the list the adapter itself reads.
                Map<String, String> map = (Map<String, String>) items.get(position);
                Intent intent = new Intent();
                intent.setClass(QuestionsActivity.this, AnswerActivity.class);
                intent.putExtra("question_title", map.get("title"));
                intent.putExtra("question_time", map.get("time"));
                intent.putExtra("question_content", map.get("content"));
                // The capitalised Id key must match the key used when the map is filled below,
                // otherwise null is passed.
                intent.putExtra("question_id", map.get("Id"));
                intent.putExtra("question_from", map.get("name"));
                startActivity(intent);
            }
        });

        app = (LangApplication) getApplication();
        // The dialog stays up until QuestionsHandler handles a message, which dismisses and clears
        // it.
        dialog = LoadingDialog.show(this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request nests JSON as strings: operator is serialized into param's Param
                    // field, then param is serialized into this object's Param field.
                    JSONObject json = new JSONObject();
                    json.put("Mode", "Asking");
                    //请求参数以嵌套的JSON字符串传递
                    JSONObject operator = new JSONObject();
                    // Credentials come from the application's preferences; a missing key sends an
                    // empty string rather than failing.
                    operator.put("OperateUser", app.getPrefs().getString("emp_Id", ""));
                    operator.put("OperatePhone", app.getPrefs().getString("emp_phone", ""));
                    operator.put("OperatePwd", app.getPrefs().getString("emp_password", ""));
                    operator.put("OperateCloud", app.getPrefs().getString("emp_cloud", ""));
                    JSONObject param = new JSONObject();
                    param.put("Mode", "AskingList");
                    param.put("Param", operator.toString());
                    String paramStr = param.toString();
                    json.put("Param", paramStr);
                    JSONObject state = Utils.doGet(app.getPrefs().getString("service_address", ""), json.toString());
                    if (null != state) {
                        if (state.getBoolean("State")) {
                            String params = state.getString("Data");
                            // An empty Data string leaves the previous items untouched and only
                            // triggers the refresh.
                            if (!"".equals(params)) {
                                questions = new JSONArray(params);
                                // Clearing before the refill keeps a repeated load from
                                // duplicating rows.
                                if (items.size() != 0) {
                                    items.clear();
                                }
                                for (int i = 0; i < questions.length(); i++) {
                                    JSONObject question = questions.optJSONObject(i);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("from", "发布人:" + question.optString("Name") + "  性别:" + question.optString("Sex"));
                                    map.put("Id", question.optString("Id"));
                                    map.put("title", question.optString("Title"));
                                    map.put("time", question.optString("CreateTime"));
                                    // A missing State field counts as false, so such questions get
                                    // the not-replied label.
                                    map.put("state", question.optBoolean("State", false) ? "状态:已回复" : "状态:未回复");
                                    map.put("content", question.optString("Content"));
                                    map.put("name", question.optString("Name"));
                                    items.add(map);
                                }
                            }
                        } else {
                            Toast.makeText(QuestionsActivity.this, state.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QuestionsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    // Sent after success, a server-reported failure and a network failure alike,
                    // so the dialog is dismissed; the catch below does the same for malformed
                    // JSON.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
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
     * Static with a weak reference so a pending message does not keep a closed activity alive; if
     * the activity is gone, the message is dropped.
     */
    public static class QuestionsHandler extends Handler {
        public WeakReference<QuestionsActivity> activityRef = null;

        public QuestionsHandler(QuestionsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QuestionsActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // Any message dismisses the dialog; nulling it keeps a later message from dismissing
            // it a second time.
            if (null != activity.dialog) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
            switch (msg.what) {
                case 1:
                    activity.adapter.notifyDataSetChanged();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
