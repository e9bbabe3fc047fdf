/*
 * Lists appointments for a date range taken from the launching Intent, filtered by one of four
 * states, and lets the user accept or reject a record whose state field is 1. fetchAppointments
 * and operateAppointment build nested JSON requests from stored credentials and send them with
 * Utils.doGet inside Runnables posted to the application's Handler. The results reach
 * MessageHandler as message codes: 10 rebuilds the list from the shared data and keys fields, 20
 * refetches after a successful operation and 50 clears the list. Every code first dismisses the
 * loading dialog.
 */
package com.wellelor.lang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约管理Activity
 */
public class YuManagerActivity extends AppCompatActivity {
    public final String title = "预约管理";
    public LangApplication app = null;

    /** 日期参数 */
    public String startDate = null, endDate = null;
    public LinearLayout contentLayout = null;
    public String pendingText = null;

    public List<Map<String, String>> items = null;
    public SimpleAdapter adapter = null;
    /**
     * Each fetch sends this appointment state as Mode, 0 to 3 from the radio group;
     * fetchAppointments reads it when its Runnable runs, not when it is posted.
     */
    public int state = 0;
    /**
     * Holds the records from the last fetch that returned data; row positions in items follow its
     * index order, and itemClickListener relies on that.
     */
    public JSONArray data = null;
    /**
     * Display field names are taken only from the first record of the first non-empty fetch, and
     * later fetches reuse them even after the state filter changes.
     */
    public List<String> keys = null;
    public LoadingDialog loadingDialog = null;
    public MessageHandler handler = null;

    /**
     * 预约状态组的选择事件监听器
     */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Starting from the current state means an unknown id leaves the state unchanged and
            // sends no request.
            int newState = state;
            switch (checkedId) {
                case R.id.yumanager_radiogroup_1:
                    newState = 0;
                    break;
                case R.id.yumanager_radiogroup_2:
                    newState = 1;
                    break;
                case R.id.yumanager_radiogroup_3:
                    newState = 2;
                    break;
                case R.id.yumanager_radiogroup_4:
                    newState = 3;
                    break;
            }
            if (newState != state) {
                state = newState;
                // A dialog opens only when none is tracked, so fast switching does not stack
                // dialogs; MessageHandler dismisses the one tracked here.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.show(YuManagerActivity.this);
                }
                // Uses the date range received in onCreate; state was already updated above, so
                // the request carries the new filter.
                fetchAppointments(startDate, endDate);
            }
        }
    };

    /**
     * listview的点击事件监听器
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (data != null) {
                // 若预约状态为1，则弹出对话框进行操作
                final JSONObject item = data.optJSONObject(position);
                String stateKey = null;
                // The first display key that contains the state word decides which field holds the
                // state.
                for (String key : keys) {
                    if (key.contains("状态")) {
                        stateKey = key;
                        break;
                    }
                }
                if (stateKey != null) {
                    // The check uses the raw value in the record, not the text that Utils.getState
                    // produced for the row; for any value other than 1 the tap does nothing.
                    if (item.optInt(stateKey) == 1) {
                        final int appointmentId = item.optInt("Id");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(YuManagerActivity.this);
                        final String[] items = new String[] {"接受", "拒绝", "取消"};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 calls operateAppointment with 1 and index 1 with 2;
                                // index 2, the cancel entry, matches no case and only closes the
                                // dialog.
                                switch (which) {
                                    case 0:
                                        operateAppointment(1, appointmentId, item);
                                        break;
                                    case 1:
                                        operateAppointment(2, appointmentId, item);
                                        break;
                                }
                            }
                        });
                        builder.show();
                    }
                }
            } else {
                Toast.makeText(YuManagerActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        app = (LangApplication)getApplication();

        RadioGroup group = (RadioGroup) findViewById(R.id.yumanager_radiogroup);
        group.setOnCheckedChangeListener(checkedChangeListener);
        ListView listView = (ListView) findViewById(R.id.yumanager_list);

        // 获取传入参数
        Intent intent = getIntent();
        // A missing extra stays null and is later sent as the text "null" because of
        // String.valueOf.
        startDate = intent.getStringExtra("begin");
        endDate = intent.getStringExtra("end");

        // 显示加载对话框，并发出网络请求
        loadingDialog = LoadingDialog.show(this);

        // The handler is created on this thread, so its messages are handled here; it must exist
        // before fetchAppointments posts, because that Runnable sends to it.
        handler = new MessageHandler(this);

        items = new ArrayList<Map<String, String>>();
        // Row maps use the keys "0" to "5" for the six cell views, so a row shows only the first
        // six display keys.
        adapter = new SimpleAdapter(this, items, R.layout.yumanager_cell,
                new String[] {"0", "1", "2", "3", "4", "5"},
                new int[] {R.id.yucell_first, R.id.yucell_second, R.id.yucell_third,
                        R.id.yucell_four, R.id.yucell_five, R.id.yucell_six});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // 获取预约
        fetchAppointments(startDate, endDate);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen rather than starting a parent Activity.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * 操作预约
     * @param mode 1为接受，2为拒绝
     * @param id 预约Id
     * @param appointment 预约数据
     */
    public final void operateAppointment(final int mode, final int id, final JSONObject appointment) {
        // Opens a new dialog without checking whether one is already showing.
        loadingDialog = LoadingDialog.show(this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("Mode", "OperateAppointment");
                    // Credentials come from preferences, each defaulting to an empty string, and
                    // are sent alongside the action mode and the appointment Id.
                    JSONObject operateParam = new JSONObject();
                    operateParam.put("OperateUser", app.getPrefs().getString("emp_Id", ""));
                    operateParam.put("OperatePhone", app.getPrefs().getString("emp_phone", ""));
                    operateParam.put("OperatePwd", app.getPrefs().getString("emp_password", ""));
                    operateParam.put("OperateCloud", app.getPrefs().getString("emp_cloud", ""));
                    operateParam.put("Mode", mode);
                    operateParam.put("Id", id);
                    JSONObject operate = new JSONObject();
                    operate.put("Mode", "Operate");
                    // Each level's Param holds a JSON string rather than a nested object, so the
                    // inner payload is encoded twice inside the outer request.
                    operate.put("Param", operateParam.toString());
                    params.put("Param", operate.toString());
                    JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), params.toString());
                    if (result != null) {
                        if (result.getBoolean("State")) {
                            // getString throws JSONException when a field is missing; the catch
                            // then sends 60.
                            String adminUser = appointment.getString("EmpId");
                            String normalUser = appointment.getString("CardId");
                            String normalPassword = appointment.getString("CardPwd");
                            // 发送系统消息通知用户预约结果，
                            if (mode == 1) {
                                // Acceptance notifies two parties, the card user with user mode 2
                                // and the employee with user mode 1, while rejection notifies only
                                // the card user.
                                String message1 = buildSystemMessage(normalUser, 2, "您的预约已被商家接受");
                                app.onIncomingMessage(message1, 1);

                                String message2 = buildSystemMessage(adminUser, 1, "您的预约有新动态，请点击在线预约查看。");
                                app.onIncomingMessage(message2, 1);

                                Utils.postWeiXinMsg(2, normalUser, normalPassword, app.getPrefs().getString("emp_cloud", ""), "您的预约已被商家接受", "");
                            } else {
                                String message = buildSystemMessage(appointment.getString("CardId"), 2, "您的预约已被商家拒绝");
                                app.onIncomingMessage(message, 1);

                                Utils.postWeiXinMsg(2, appointment.getString("CardId"), appointment.getString("CardPwd"), app.getPrefs().getString("emp_cloud", ""), "您的预约已被商家拒绝", "");
                            }
                            // Code 20 makes MessageHandler show a dialog and refetch, so the
                            // changed state appears in the list.
                            handler.sendEmptyMessage(20);
                        } else {
                            // Code 60 has no case in MessageHandler, so it only dismisses the
                            // loading dialog.
                            handler.sendEmptyMessage(60);
                            String msg = result.getString("Msg");
                            Toast.makeText(YuManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        handler.sendEmptyMessage(60);
                        Toast.makeText(YuManagerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(60);
                }
            }
        });
    }

    /**
     * Builds the SystemMessage envelope passed to app.onIncomingMessage: MsgMode is fixed at 1,
     * CloudUser comes from preferences, and, as in the requests, the inner object is embedded as a
     * string.
     */
    private String buildSystemMessage(String user, int userMode, String msg) throws JSONException {
        JSONObject messageParam = new JSONObject();
        messageParam.put("User", user);
        messageParam.put("Mode", userMode);
        messageParam.put("CloudUser", app.getPrefs().getString("emp_cloud", ""));
        messageParam.put("MsgMode", 1);
        messageParam.put("Msg", msg);
        JSONObject message = new JSONObject();
        message.put("Mode", "SystemMessage");
        message.put("Param", messageParam.toString());
        return message.toString();
    }

    /**
     * 获取预约
     */
    public final void fetchAppointments(final String startDate, final String endDate) {
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("Mode", "OperateAppointment");
                    JSONObject getParam = new JSONObject();
                    getParam.put("OperateUser", app.getPrefs().getString("emp_Id", ""));
                    getParam.put("OperatePhone", app.getPrefs().getString("emp_phone", ""));
                    getParam.put("OperatePwd", app.getPrefs().getString("emp_password", ""));
                    getParam.put("OperateCloud", app.getPrefs().getString("emp_cloud", ""));
                    // The field is read when this runs, so any radio change made before that point
                    // is included.
                    getParam.put("Mode", state);
                    getParam.put("StartDate", String.valueOf(startDate));
                    getParam.put("EndDate", String.valueOf(endDate));
                    JSONObject get = new JSONObject();
                    get.put("Mode", "Get");
                    get.put("Param", getParam.toString());
                    param.put("Param", get.toString());
                    param.toString();
                    JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), param.toString());
                    if (result != null) {
                        if (result.getBoolean("State")) {
                            result.toString();
                            String dataStr = result.getString("Data");
                            // An empty string and the literal text null both count as no data and
                            // lead to 50.
                            if (dataStr != null && !dataStr.equals("") && !dataStr.equals("null")) {
                                // An empty array is stored here, and then getJSONObject(0) throws,
                                // which the catch turns into 50.
                                data = new JSONArray(dataStr);

                                // 获取字段名，用于显示列表项
                                JSONObject d1 = data.getJSONObject(0);
                                JSONArray names = d1.names();
                                // 获取显示键，
                                if (keys == null) {
                                    keys = new ArrayList<String>();
                                    for (int i = 0; i < names.length(); i++) {
                                        String key = names.getString(i);
                                        // Only names that end in an underscore followed by digits
                                        // are shown; for example "Date_3" qualifies, while "Id"
                                        // and "CardPwd" do not.
                                        if (key.matches("^.*_[0-9]+$")) {
                                            keys.add(key);
                                        }
                                    }
                                    // The order comes from Utils.DigitsComparator and sets the
                                    // column order of each row.
                                    Collections.sort(keys, new Utils.DigitsComparator());
                                }
                                // 发送消息通知UI刷新数据
                                handler.sendEmptyMessage(10);
                            } else {
                                handler.sendEmptyMessage(50);
                            }
                        } else {
                            handler.sendEmptyMessage(50);
                            String msg = result.getString("Msg");
                            Toast.makeText(YuManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        handler.sendEmptyMessage(50);
                        String msg = "网络错误";
                        Toast.makeText(YuManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(50);
                }
            }
        });
    }

    /**
     * 消息Handler
     */
    public static class MessageHandler extends Handler {
        /**
         * A weak reference lets the Activity be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        public WeakReference<YuManagerActivity> activityRef = null;
        public MessageHandler(YuManagerActivity activity) {
            activityRef = new WeakReference<YuManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YuManagerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every message code dismisses the dialog, including 60, which reaches the default
            // case.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }

            switch (msg.what) {
                case 10: // 展示数据
                    // 删除历史数据
                    if (activity.items.size() != 0) {
                        activity.items.clear();
                    }
                    // Adds one row per record in index order, which keeps positions aligned with
                    // data for item clicks.
                    for (int i = 0; i < activity.data.length(); i++) {
                        JSONObject jsonObject = activity.data.optJSONObject(i);
                        Map<String, String> value = new HashMap<String, String>();
                        for (int j = 0; j < activity.keys.size(); j++) {
                            String key = activity.keys.get(j);
                            String item = jsonObject.optString(key);
                            if (key.contains("状态")) {
                                // Utils.getState turns state values into display text.
                                item = Utils.getState(item);
                            }
                            // The label is the key with every underscore and digit removed,
                            // followed by a full-width colon and the value; for example, key
                            // "Area2_4" with value x gives "Area：x".
                            String s = key.replaceAll("[_0-9]", "");
                            s += "：" + item;
                            // The column index j, written as a string, matches one of the
                            // adapter's keys "0" to "5".
                            value.put(String.valueOf(j), s);
                        }
                        activity.items.add(value);
                    }
                    activity.adapter.notifyDataSetChanged();
                    break;
                case 20: // 预约管理完成，重新请求，获取预约
                    // A new dialog is shown because the earlier one was dismissed above.
                    activity.loadingDialog = LoadingDialog.show(activity);
                    activity.fetchAppointments(activity.startDate, activity.endDate);
                    break;
                case 50: // 数据返回为空
                    // Notifies the adapter only when rows were actually removed.
                    if (activity.items.size() != 0) {
                        activity.items.clear();
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
