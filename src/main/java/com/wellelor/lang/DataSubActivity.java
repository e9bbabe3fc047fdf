/*
 * Shows the fields of one or more records as a striped list of title/value cells, and in one mode
 * lets the user delete or edit the record. With a "data_request" extra, the request is sent and
 * every row of the returned array is laid out with one cell per column key. Otherwise the record
 * comes from the "data" extra, and the "button" extra plus a permission entry decide whether
 * delete and modify controls appear. Network requests are posted as Runnables through the
 * application's handler. Results come back as numbered messages to DataSubHandler, which builds
 * the views or shows result dialogs. A successful delete or modify broadcasts "reload_data" and
 * closes the screen.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSubActivity extends AppCompatActivity {
    /**
     * 详情子数据展示内容的布局
     */
    private LinearLayout statisticsLayout = null;
    /**
     * 加载动画对话框
     */
    private LoadingDialog loadingDialog = null;
    /**
     * 用于保存网络获取信息接收到的JSONArray
     */
    private JSONArray subData = null;
    /**
     * 按钮模式："one" 或 "two"
     */
    private String buttonMode = null;

    /**
     * Holds the delete and modify buttons. onCreate shows it only when a button mode is given and
     * the permission check passes, and the edit form hides it while that form is open.
     */
    private LinearLayout deleteModifyLayout;

    private LangApplication app = null;
    /**
     * 详情数据
     */
    private JSONObject dataObject = null;

    /**
     * Column keys in display order. In list mode they come from the first row of subData. In
     * detail mode they are only the dataObject keys that end in "_2_" plus digits.
     */
    private List<String> sortedKeys = null;

    /**
     * Its click listener is attached only when message 12 arrives, so the button does nothing
     * until both lists have been fetched.
     */
    private Button modifyButton ;

    /**
     * Looked up only in "two" mode and null otherwise. The controls that touch it are wired only
     * in that mode too.
     */
    private LinearLayout changeLayout = null;
    /** 消费金额 */
    private EditText sumEdit = null;
    /** 小时/次 */
    private EditText timesEdit = null;
    /** 服务项目弹窗 */
    private LinearLayout serviceItemLayout = null;
    /** 服务人员弹窗 */
    private LinearLayout serverLayout = null;
    /** 服务人员列表 */
    private JSONArray employeeList = null;
    /** 服务项目列表 */
    private JSONArray serviceList = null;
    /** 选择的服务人员 */
    private String empId;
    /** 选择的项目 */
    private int serviceId;

    /**
     * Holds the activity only weakly, so a message that arrives after the activity is gone is
     * dropped. The handler is built in onCreate with the no-argument constructor, so it belongs to
     * the main looper and handleMessage runs on the UI thread.
     */
    private static class DataSubHandler extends Handler {
        WeakReference<DataSubActivity> activityReference = null;

        DataSubHandler(DataSubActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DataSubActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            // Runs before the switch, so every message ends the spinner. That includes 40, which
            // has no case of its own and exists only for this.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout cellLayout = null;
            switch (msg.what) {
                case 11:// 显示列表
                    // Makes one cell for each pair of row and key, in row order. For example, 2
                    // rows and 3 keys give 6 cells, with each row's 3 fields next to each other
                    // and no separator between rows.
                    for (int index = 0; index < activity.subData.length(); index++) {
                        JSONObject sort = activity.subData.optJSONObject(index);
                        for (String key : activity.sortedKeys) {
                            cellLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell, null);
                            TextView title = (TextView) cellLayout.findViewWithTag("title");
                            TextView cellContentView = (TextView) cellLayout.findViewWithTag("context");
                            cellContentView.setText(sort.optString(key));
                            // Drops a trailing underscore and digits from the key, so "金额_3" shows
                            // as "金额". The digits may be absent, so "金额_" also becomes "金额".
                            title.setText(key.replaceFirst("_[0-9]*$",""));
                            // The child count is read before the new cell is added. The first cell
                            // therefore gets R.color.cell, the second R.color.cell123, and so on,
                            // alternating across all rows.
                            if (activity.statisticsLayout.getChildCount() % 2 == 0) {
                                cellLayout.setBackgroundResource(R.color.cell);
                            } else {
                                cellLayout.setBackgroundResource(R.color.cell123);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            activity.statisticsLayout.addView(cellLayout, layoutParams);
                        }
                    }
                    break;
                case 12://展示详情
                    // Message 12 is sent only after serviceList has been assigned, so
                    // refreshDetails can loop over it without a null check. employeeList may still
                    // be null here.
                    activity.refreshDetails();
                    activity.modifyButton.setOnClickListener(activity.clickListener);
                    break;
                case 20://删除数据
                    // The success dialog leads to a reload whether it is confirmed or cancelled.
                    // Message 21 below does the same after a modify.
                    Utils.SingleButtonAlertFragment alertFragment3 = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "删除数据");
                    alertFragment3.setListener(new Utils.ConfirmListener() {
                        @Override
                        public void onConfirm(String title, String error) {
                            activity.onReloadRequested();
                        }

                        @Override
                        public void onCancelled(String title, String message) {
                            activity.onReloadRequested();
                        }
                    });
                    alertFragment3.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    alertFragment3.show(activity.getFragmentManager(), "AlertDialogFragment");
                    break;
                case 21://修改数据
                    Utils.SingleButtonAlertFragment alertFragment4 = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "修改数据");
                    alertFragment4.setListener(new Utils.ConfirmListener() {
                        @Override
                        public void onConfirm(String title, String error) {
                            activity.onReloadRequested();
                        }

                        @Override
                        public void onCancelled(String title, String message) {
                            activity.onReloadRequested();
                        }
                    });
                    alertFragment4.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    alertFragment4.show(activity.getFragmentManager(), "AlertDialogFragment");
                    break;
                // Error dialogs have no listener, so the activity stays open and the user can try
                // again.
                case 35://删除数据错误
                    Utils.SingleButtonAlertFragment alertFragment = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "删除数据");
                    alertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    alertFragment.show(activity.getFragmentManager(), "AlertDialogFragment");
                    break;
                case 36:// 修改数据错误
                    Utils.SingleButtonAlertFragment alertFragment2 = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "修改数据");
                    alertFragment2.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    alertFragment2.show(activity.getFragmentManager(), "AlertDialogFragment");
                    break;
                // Reached by message 40, which only needed the spinner dismissal above.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        app = (LangApplication) getApplication();
        // Must be set before any request is posted, because the posted Runnables read the handler
        // field when they finish.
        handler = new DataSubHandler(this);
        statisticsLayout = findViewById(R.id.statistics_subdata);
        deleteModifyLayout = (LinearLayout) findViewById(R.id.query_sub_delete_modify);
        Button deleteButton = (Button) deleteModifyLayout.findViewById(R.id.query_sub_delete);
        modifyButton = (Button) deleteModifyLayout.findViewById(R.id.query_sub_modify);
        Intent intent = getIntent();
        if (intent != null) {
            //使用传入的标题，纯数字时不显示
            String title = intent.getStringExtra("title");
            // The pattern also matches the empty string, so an empty title is cleared the same way
            // as an all-digit one such as "123".
            if (!title.matches("[0-9]*")) {
                setTitle(title);
            } else {
                setTitle("");
            }

            // This extra chooses the mode. When it is present, the screen shows a fetched list.
            // When it is absent, the screen shows the record passed in "data" and may offer delete
            // and modify.
            String dataRequest = intent.getStringExtra("data_request");
            if (dataRequest != null) {
                loadingDialog = LoadingDialog.show(DataSubActivity.this);
                // The work is posted to the application's handler. Its results reach the views
                // only through messages to DataSubHandler.
                app.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null reply is treated as a network error. A reply with State false
                            // shows its Msg text instead.
                            JSONObject retObject = Utils.doGet(app.getPrefs().getString("service_address", ""), dataRequest);
                            if (retObject != null) {
                                if (retObject.getBoolean("State")) {
                                    subData = new JSONArray(retObject.getString("Data"));
                                    // Column keys come from the first row only and are reused for
                                    // every row. A later row missing a key shows an empty cell. On
                                    // an empty Data array this line throws, and the catch below
                                    // prints the exception and posts 40 to end the spinner.
                                    JSONArray names = subData.getJSONObject(0).names();
                                    sortedKeys = new ArrayList<>();
                                    for (int index = 0; index < names.length(); index++) {
                                        String key = names.getString(index);
                                        sortedKeys.add(key);
                                    }
                                    // The column order comes from Utils.UnderscoreIndexComparator
                                    // and not from the server's key order.
                                    Collections.sort(sortedKeys, new Utils.UnderscoreIndexComparator());
                                    handler.sendEmptyMessage(11);
                                } else {
                                    // Message 40 only dismisses the loading dialog, so nothing is
                                    // drawn in this case.
                                    handler.sendEmptyMessage(40);
                                    Toast.makeText(DataSubActivity.this, retObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                handler.sendEmptyMessage(40);
                                Toast.makeText(DataSubActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(40);
                        }
                    }
                });
            } else {
                //展示内容，加在statisticsLayout里面
                String data = intent.getStringExtra("data");
                // "one" allows only a delete of a card record. "two" allows delete and modify of a
                // consumption record. Any other value, or none, shows no buttons.
                buttonMode = intent.getStringExtra("button");
                try {
                    dataObject = new JSONObject(data);
                    JSONArray names = dataObject.names();
                    sortedKeys = new ArrayList<>();
                    for (int index = 0; index < names.length(); index++) {
                        String key = names.getString(index);
                        // Keeps keys such as "会员姓名_2_3" and drops keys without the "_2_" plus
                        // digits ending, such as "Id". Dropped keys can still be read elsewhere,
                        // as "Id" is by the request builders.
                        if (key.matches("^.*_2_[0-9]*$")) {
                            sortedKeys.add(key);
                        }
                    }
                    // The order comes from Utils.TypedNumberComparator built with 2, which matches
                    // the "_2_" group used in the filter above.
                    Collections.sort(sortedKeys, new Utils.TypedNumberComparator(2));
                    LayoutInflater inflater = getLayoutInflater();
                    for (String key : sortedKeys) {
                        String value = dataObject.optString(key);
                        // Removes one digit, an underscore and the trailing digits, so "会员姓名_2_3"
                        // becomes the title "会员姓名".
                        String titleName = key.replaceFirst("_[0-9]_[0-9]*$", "");
                        // Empty card-number and member-name rows are left out before a cell is
                        // made, so they don't affect the alternating colours.
                        if ("".equals(value) && (titleName.equals("会员卡号") || titleName.equals( "会员姓名"))) {
                            continue;
                        }
                        LinearLayout cellLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell, null);
                        TextView titleView = (TextView) cellLayout.findViewWithTag("title");
                        TextView cellContentView = (TextView) cellLayout.findViewWithTag("context");
                        cellContentView.setText(value);
                        titleView.setText(titleName);
                        if (statisticsLayout.getChildCount() % 2 == 0) {
                            cellLayout.setBackgroundResource(R.color.cell);
                        } else {
                            cellLayout.setBackgroundResource(R.color.cell123);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        statisticsLayout.addView(cellLayout, layoutParams);
                    }
                    // Looks for permission entries with ModuleId "0007". If there are none, or the
                    // array is null, operations stay allowed.
                    JSONArray pending = app.getPendingArray();
                    boolean canOperate = true;
                    if (pending != null) {
                        for (int index = 0; index < pending.length(); index++) {
                            JSONObject object = pending.optJSONObject(index);
                            // When several entries match, the last one wins. optBoolean gives
                            // false when "Operate" is missing, which hides the buttons.
                            if (object.optString("ModuleId").equals("0007")) {
                                canOperate = object.optBoolean("Operate");
                            }
                        }
                    }
                    if (buttonMode != null && canOperate) {
                        if ("one".equals(buttonMode)) {
                            // Defaults to 1 when the extra is missing. Only 2 shows the delete
                            // button. The value is kept in cardMode and sent as "Mode" in the card
                            // delete request.
                            cardMode = intent.getIntExtra("card_mode",1);
                            if (cardMode == 2) {
                                deleteModifyLayout.setVisibility(View.VISIBLE);
                                // In "one" mode only delete is offered, so the modify button is
                                // hidden inside the now visible layout.
                                modifyButton.setVisibility(View.GONE);
                                deleteButton.setOnClickListener(clickListener);
                            }
                        } else if ("two".equals(buttonMode)) {
                            deleteModifyLayout.setVisibility(View.VISIBLE);
                            deleteButton.setOnClickListener(clickListener);

                            changeLayout = (LinearLayout) findViewById(R.id.query_change);
                            sumEdit = (EditText) findViewById(R.id.change_sum_edit);
                            timesEdit = (EditText) findViewById(R.id.change_times_edit);
                            serviceItemLayout = (LinearLayout) findViewById(R.id.change_service_item);
                            serverLayout = (LinearLayout) findViewById(R.id.change_server);
                            Button changeOkButton = (Button) findViewById(R.id.change_ok);
                            Button changeCancelButton = (Button) findViewById(R.id.change_cancel);
                            changeOkButton.setOnClickListener(clickListener);
                            changeCancelButton.setOnClickListener(clickListener);
                            serviceItemLayout.setOnClickListener(clickListener);
                            serverLayout.setOnClickListener(clickListener);
                            // The edit form's controls are wired here, but the modify button stays
                            // inert until this fetch posts message 12.
                            loadEmployeesAndServices();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取得到服务人员列表和服务项目列表
     */
    private void loadEmployeesAndServices() {
        loadingDialog = LoadingDialog.show(DataSubActivity.this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches the staff list, then the service list, one after the other. If the
                    // first fetch fails it only shows a toast and the second still runs. Only the
                    // second fetch decides between message 12 and message 40.
                    JSONObject getEmployeeObject = new JSONObject();
                    getEmployeeObject.put("Mode", "GetEmployee");
                    // Param is itself a JSON object stored as a string value. It is built by
                    // concatenating the stored operator id, phone, password and cloud values as
                    // they are.
                    getEmployeeObject.put("Param", "{" +
                            "\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") +
                            "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") +
                            "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") +
                            "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") +
                            "\"}");

                    JSONObject response = Utils.doGet(app.getPrefs().getString("service_address", ""), getEmployeeObject.toString());
                    if (response != null) {
                        if (response.getBoolean("State")) {
                            String data = response.getString("Data");
                            employeeList = new JSONArray(data);
                        } else {
                            Toast.makeText(DataSubActivity.this, response.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DataSubActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    JSONObject getServiceObject = new JSONObject();
                    getServiceObject.put("Mode", "GetBellServiceList");

                    getServiceObject.put("Param", "{" +
                            "\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") +
                            "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") +
                            "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") +
                            "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") +
                            "\"}");
                    JSONObject response2 = Utils.doGet(app.getPrefs().getString("service_address", ""), getServiceObject.toString());
                    if (response2 != null) {
                        if (response2.getBoolean("State")) {
                            String data = response2.getString("Data");
                            serviceList = new JSONArray(data);
                            // The only place message 12 is sent. This is why the modify button and
                            // the form prefill depend on the service list fetch succeeding.
                            handler.sendEmptyMessage(12);
                        } else {
                            handler.sendEmptyMessage(40);
                            Toast.makeText(DataSubActivity.this, response2.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        handler.sendEmptyMessage(40);
                        Toast.makeText(DataSubActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用详情数据填充修改界面
     */
    private void refreshDetails() {
        // Walks every key of dataObject, not only sortedKeys, and matches by substring. A key like
        // "服务项目_2_4" fills the service field. If several keys contain the same word, the last one
        // in names() order sets the value.
        TextView popItem = (TextView) serviceItemLayout.findViewWithTag("detail");
        TextView popPeople = (TextView) serverLayout.findViewWithTag("detail");
        JSONArray originNames = dataObject.names();
        try {
            for (int originIndex = 0; originIndex < originNames.length(); originIndex++) {
                String originKey = originNames.getString(originIndex);
                if (originKey.contains("服务项目")) {
                    String value = dataObject.getString(originKey);
                    popItem.setText(value);
                    for (int index = 0; index < serviceList.length(); index++) {
                        JSONObject object = serviceList.getJSONObject(index);
                        // Matches the displayed service name to a serviceList entry to get its
                        // serviceId. If no entry matches, serviceId keeps its earlier value, which
                        // is 0 at first.
                        if (value.equals(object.getString("serName"))) {
                            serviceId = object.getInt("serviceId");
                            break;
                        }
                    }
                } else if (originKey.contains("服务人员")) {
                    String value = dataObject.getString(originKey);
                    popPeople.setText(value);
                    // Guards against a failed staff fetch, unlike the service loop. If no name
                    // matches, empId keeps its earlier value.
                    for (int pIndex = 0; employeeList != null && pIndex < employeeList.length(); pIndex++) {
                        JSONObject pObj = employeeList.getJSONObject(pIndex);
                        if (value.equals(pObj.getString("EmpName"))) {
                            empId = pObj.getString("EmpId");
                            break;
                        }
                    }
                } else if (originKey.contains("小时")) {
                    String value = dataObject.getString(originKey);
                    timesEdit.setText(value);
                } else if (originKey.contains("消费金额")) {
                    String value = dataObject.getString(originKey);
                    sumEdit.setText(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private DataSubHandler handler = null;

    /**
     * Created when the activity is constructed, before onCreate. Each branch reads its fields only
     * at click time, by which point onCreate has set them for the mode that wired that view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.query_sub_delete:
                    // The button mode picks what is deleted. "two" deletes a consumption record,
                    // and anything else deletes a card record using cardMode.
                    if ("two".equals(buttonMode)) {
                        Utils.TwoButtonAlertFragment twoButtonAlertFragment = Utils.TwoButtonAlertFragment.newInstance("您真的要删除此项纪录吗", "消费记录", -1);
                        twoButtonAlertFragment.setListener(new Utils.ChoiceListener() {
                            @Override
                            public void onConfirm(String title, String error, int code) {
                                onDeleteConsumeConfirmed();
                            }

                            @Override
                            public void onCancel2(String title, String error, int code) {

                            }
                        });
                        twoButtonAlertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                        twoButtonAlertFragment.show(getFragmentManager(), "OKCancelDialog");
                    } else {
                        Utils.TwoButtonAlertFragment twoButtonAlertFragment = Utils.TwoButtonAlertFragment.newInstance("您真的要删除此项纪录吗", "充值办卡记录", -1);
                        twoButtonAlertFragment.setListener(new Utils.ChoiceListener() {
                            @Override
                            public void onConfirm(String title, String error, int code) {
                                onDeleteCardConfirmed();
                            }

                            @Override
                            public void onCancel2(String title, String error, int code) {

                            }
                        });
                        twoButtonAlertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                        twoButtonAlertFragment.show(getFragmentManager(), "OKCancelDialog");
                    }
                    break;
                case R.id.query_sub_modify:
                    //显示修改界面
                    statisticsLayout.setVisibility(View.GONE);
                    DataSubActivity.this.deleteModifyLayout.setVisibility(View.GONE);
                    changeLayout.setVisibility(View.VISIBLE);
                    // Runs again each time the form opens. It resets the fields and the chosen ids
                    // to the record's own values, which throws away any unsaved edits or dropdown
                    // picks.
                    refreshDetails();
                    break;
                case R.id.change_cancel:
                    // The typed values are left in the fields, but the next open through modify
                    // overwrites them with refreshDetails.
                    changeLayout.setVisibility(View.GONE);
                    statisticsLayout.setVisibility(View.VISIBLE);
                    deleteModifyLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.change_ok:
                    String sum = sumEdit.getText().toString();
                    String times = timesEdit.getText().toString();
                    // Hours are checked before the amount, so only the first invalid field is
                    // flagged. The request is sent only when both pass Utils.isDecimal.
                    if (!Utils.isDecimal(times)) {
                        timesEdit.setError("输入错误");
                        Utils.showAlert("输入错误", "小时/次输入错误", getFragmentManager());
                        return;
                    } else if (!Utils.isDecimal(sum)) {
                        sumEdit.setError("输入错误");
                        Utils.showAlert("输入错误", "消费金额输入错误", getFragmentManager());
                        return;
                    }
                    loadingDialog = LoadingDialog.show(DataSubActivity.this);
                    app.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject request = new JSONObject();
                                request.put("Mode", "XiaoFeiJiLvAlter");
                                // Id, ServiceId, Amount and Qty are inserted without quotes, as
                                // JSON numbers, and EmpId is quoted. For example, serviceId 4, sum
                                // "12.5" and times "1" give "ServiceId":4,"Amount":12.5,"Qty":1.
                                request.put("Param", "{" +
                                        "\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") +
                                        "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") +
                                        "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") +
                                        "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") +
                                        "\",\"Id\":" + dataObject.optString("Id") +
                                        ",\"ServiceId\":" + serviceId + ",\"Amount\":" + sum + ",\"Qty\":" + times +
                                        ",\"EmpId\":\"" + empId + "\"" +
                                        "}");
                                JSONObject returnJson = Utils.doGet(app.getPrefs().getString("service_address", ""), request.toString());
                                if (returnJson != null) {
                                    if (returnJson.getBoolean("State")) {
                                        // Success sends 21 so the result dialog leads to a reload.
                                        // A State false reply or a null reply sends 36 and leaves
                                        // the form open.
                                        Message msg1 = handler.obtainMessage(21);
                                        msg1.obj = returnJson.getString("Msg");
                                        handler.sendMessage(msg1);
                                    } else {
                                        Message msg1 = handler.obtainMessage(36);
                                        msg1.obj = returnJson.getString("Msg");
                                        handler.sendMessage(msg1);
                                    }
                                } else {
                                    Message msg1 = handler.obtainMessage(36);
                                    msg1.obj = "网络错误";
                                    handler.sendMessage(msg1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.change_server:
                    DropdownListDialog dropdownListDialog = new DropdownListDialog();
                    // Lists employees by their "EmpName" field and shows the choice in
                    // serverLayout. The callback stores only the picked EmpId for the next submit.
                    dropdownListDialog.init(employeeList, "EmpName", serverLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            empId = result.optString("EmpId");
                        }
                    });
                    dropdownListDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dropdownListDialog.show(getFragmentManager(), "DropDownDialogue");
                    break;
                case R.id.change_service_item:
                    DropdownListDialog dropdownListDialog2 = new DropdownListDialog();
                    // Same as the staff picker, but uses serviceList and "serName" and stores the
                    // picked serviceId.
                    dropdownListDialog2.init(serviceList, "serName", serviceItemLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            serviceId = result.optInt("serviceId");
                        }
                    });
                    dropdownListDialog2.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dropdownListDialog2.show(getFragmentManager(), "DropDownDialogue");
                    break;
            }
        }
    };

    /**
     * Set only in "one" mode from the card_mode extra, and 0 otherwise. Its value goes out as
     * "Mode" in the card delete request.
     */
    private int cardMode ;

    /**
     * 确认删除充值办卡记录的操作
     */
    private void onDeleteCardConfirmed() {
        loadingDialog = LoadingDialog.show(DataSubActivity.this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("Mode", "BanKaChongZhiChaXunDelete");

                    // For example, cardMode 2 and a record Id of 15 end the param with
                    // "Mode":2,"Id":15. The Id is taken from the record as it is and is not
                    // quoted.
                    String param = "{" +
                            "\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") +
                            "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") +
                            "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") +
                            "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") +
                            "\",\"Mode\":" + cardMode +
                            ",\"Id\":" + dataObject.optString("Id") +
                            "}";
                    request.put("Param", param);
                    JSONObject retObj = Utils.doGet(app.getPrefs().getString("service_address", ""), request.toString());
                    if (retObj != null) {
                        if (retObj.getBoolean("State")) {
                            // The success and failure messages match the consumption delete, so
                            // both deletes share the same result dialogs in DataSubHandler.
                            Message msg = handler.obtainMessage(20);
                            msg.obj = retObj.getString("Msg");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(35);
                            msg.obj = retObj.getString("Msg");
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage(35);
                        msg.obj = "网络错误";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 确认删除消费记录的操作
     */
    private void onDeleteConsumeConfirmed() {
        loadingDialog = LoadingDialog.show(DataSubActivity.this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("Mode", "XiaoFeiJiLvDelete");

                    // Built like the card delete param but without the Mode field, because the
                    // request's own Mode names the consumption endpoint.
                    String param = "{" +
                            "\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") +
                            "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") +
                            "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") +
                            "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") +
                            "\",\"Id\":" + dataObject.optString("Id") +
                            "}";
                    request.put("Param", param);
                    JSONObject retObj = Utils.doGet(app.getPrefs().getString("service_address", ""), request.toString());
                    if (retObj != null) {
                        if (retObj.getBoolean("State")) {
                            Message msg = handler.obtainMessage(20);
                            msg.obj = retObj.getString("Msg");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(35);
                            msg.obj = retObj.getString("Msg");
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage(35);
                        msg.obj = "网络错误";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 确认重新加载，此方法由提示框的确认或取消回调引发。
     */
    protected void onReloadRequested() {
        // Sends the broadcast before finishing, so a screen that listens for "reload_data" can
        // refresh the record list this screen changed.
        Intent broadcast = new Intent("reload_data");
        sendBroadcast(broadcast);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the activity first. The result of the super call is returned as the answer to
        // whether Up was handled.
        finish();
        return super.onSupportNavigateUp();
    }
}
