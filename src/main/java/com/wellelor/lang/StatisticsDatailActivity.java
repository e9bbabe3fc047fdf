/*
 * Runs a statistics report screen whose report kind arrives as the "request" intent extra. The
 * screen offers a shop row, up to two filter rows and date buttons, then opens a result screen.
 * onCreate applies permission flags and posts one runnable to the application's handler. That
 * runnable loads the row lists and the shop list and reports back through ActivityHandler codes:
 * 10 shop list ready, 11 first-row list, 12 second-row list, 14 failure, 15 hide rows. Choosing a
 * shop calls loadRemoteData to refill the lists for that shop. Choosing a date range calls
 * openReport, which builds the JSON request. The lists, the selections and dateSuffix are fields
 * shared by the runnables, the handler and the listeners.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigRequest;

/**
 * All fields are public and mutable. The listeners read the selection fields at click time, so
 * openReport always sees whatever the last dropdown pick or list load left there.
 */
public class StatisticsDatailActivity extends AppCompatActivity {
    public String tag = "StatisActivity";
    /**
     * Report kind from the intent. It is compared against string resources, and against one
     * literal title for the appointment report. When the extra is missing it stays null, every
     * equals check fails, and each method falls through to its last else branch.
     */
    public String request = null;
    /**
     * Backs the first row. It holds employees with a leading EmpId "0" entry for the collect and
     * flow reports, or a fixed list of {"type": ...} choices set by configureForType for the
     * business and work reports. displayKey names the field that is shown.
     */
    public JSONArray employeeList = null;
    /**
     * Field of each employeeList entry that is shown in the first row and read back into
     * selectedName: "EmpName" or "type".
     */
    public String displayKey = null;
    /**
     * Field of each typeList entry that is shown in the second row: "TypeName" for member types or
     * "EmpName" for employees. idKey is the matching id field.
     */
    public String nameKey = null;
    public String idKey = null;
    /**
     * The three row layouts. Each row is reached through child views tagged "detail" (the current
     * value) and "master" (the row label), and it only becomes clickable once its list exists.
     */
    public LinearLayout shopLayout = null;
    public LinearLayout firstLayout = null;
    public LinearLayout secondLayout = null;
    public LangApplication app = null;
    /**
     * Backs the second row. For the business report it holds member types, led by a TypeId 0
     * entry; for the work report it holds employees, led by an EmpId "0" entry.
     */
    public JSONArray typeList = null;
    public EditText beginDateEdit = null;
    public EditText endDateEdit = null;
    /**
     * Appended after two spaces to every date sent to the server. It is filled in asynchronously
     * by the "DifferenceTime" config fetch in onCreate and stays empty until then or on error.
     */
    public String dateSuffix = "";
    /**
     * Reused for every report. openReport puts Mode and Param into it each time, which replaces
     * the previous pair, and then sends its string form to ShowDataActivity.
     */
    public JSONObject requestParams = new JSONObject();
    /**
     * Only the next ActivityHandler message closes this dialog, because every message code
     * dismisses it first and then clears the field.
     */
    public LoadingDialog progressDialog = null;
    /**
     * Shop choices for the shop row. Index 0 is always the local entry with an empty CloudUser,
     * placed there by onCreate before any remote shops.
     */
    public JSONArray cloudUserList = null;
    /**
     * Shop whose CloudUser and CloudPwd go into every report request. An empty CloudUser marks the
     * local shop, and loadRemoteData uses that to choose local or remote requests.
     */
    public JSONObject selectedCloudUser = null;
    /**
     * Text of the first-row choice. openReport turns it into a mode through flowTypeToMode or
     * workTypeToMode, or into an EmpId through findEmpIdByName. It is also the fallback result
     * title.
     */
    public String selectedName = null;
    /**
     * Id of the second-row choice, taken from idKey. It is put into the request unquoted as TypeId
     * for the business report and quoted as EmpId for the work report.
     */
    public String selectedId = null;

    /**
     * Created in onCreate, so its messages are handled on the main thread even when they are sent
     * from the posted runnables.
     */
    public ActivityHandler handler = null;

    /**
     * Refers to the activity only through a WeakReference. A message that arrives after the
     * activity has been collected is ignored instead of touching dead views.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<StatisticsDatailActivity> activityRef = null;

        public ActivityHandler(StatisticsDatailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StatisticsDatailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every message, whatever its code, first closes the loading dialog, so one message
            // per load is enough to end the wait.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            switch (msg.what) {
                case 10: {
                    try {
                        // Selects index 0, the local shop entry, so the first reports run against
                        // the local shop until the user picks another.
                        activity.selectedCloudUser = activity.cloudUserList.getJSONObject(0);
                        TextView detailView = (TextView) activity.shopLayout.findViewWithTag("detail");
                        detailView.setText(activity.selectedCloudUser.getString("Nickname"));
                        // The shop row gets its listener only here, because its dropdown needs
                        // cloudUserList.
                        activity.shopLayout.setOnClickListener(activity.tabClickListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the shop list arrives. onCreate loads employeeList and typeList
                    // earlier in the same runnable; the member types come from the application's
                    // own request, which may answer later (the second row takes them in then).
                    activity.configureForType(activity.request);
                }
                break;
                case 11: {
                    try {
                        // Sent by loadRemoteData after a new shop's employees arrive. The first
                        // row resets to index 0, which is the default entry with EmpId "0".
                        activity.selectedName = activity.employeeList.getJSONObject(0).getString("EmpName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TextView detailView = (TextView) activity.firstLayout.findViewWithTag("detail");
                    detailView.setText(activity.selectedName);
                }
                break;
                case 12: {
                    try {
                        // Sent after typeList is rebuilt. The row resets to index 0, read through
                        // the idKey and nameKey that configureForType set earlier. For member
                        // types, TypeId 0 comes back from getString as "0".
                        activity.selectedId = activity.typeList.getJSONObject(0).getString(activity.idKey);
                        TextView detailView = (TextView) activity.secondLayout.findViewWithTag("detail");
                        detailView.setText(activity.typeList.getJSONObject(0).getString(activity.nameKey));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 15: {
                    // Sent only for the appointment report, which needs just a date range, so the
                    // shop and first rows are hidden.
                    activity.shopLayout.setVisibility(View.GONE);
                    activity.firstLayout.setVisibility(View.GONE);
                }
                break;
                default:
                    // Code 14, which is sent when a load fails, has no case of its own. It ends
                    // here after the dialog has been closed.
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Dispatches by view id to the three rows. Each row opens a DropdownListDialog over its list
     * and display key, anchored to the row layout, and handles the pick in a result callback.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DropdownListDialog dialog = null;
            switch (v.getId()) {
                case R.id.statistics_shop: {
                    dialog = new DropdownListDialog();
                    dialog.init(cloudUserList, "Nickname", shopLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            // Compared by reference, so only the object that is already selected
                            // skips the reload. Any other shop goes through loadRemoteData, which
                            // refreshes the lists that depend on the shop.
                            if(selectedCloudUser != result){
                                loadRemoteData(result);
                            }
                        }
                    });
                    dialog.setStyle(DropdownListDialog.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog.show(getFragmentManager(), "DropDownDialogue");
                }
                break;
                case R.id.statistics_first: {
                    dialog = new DropdownListDialog();
                    dialog.init(employeeList, displayKey, firstLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                // The result object must carry displayKey; a JSONException leaves
                                // selectedName and the second row as they were.
                                selectedName = result.getString(displayKey);
                                // For the business report, the member-type row is shown only for
                                // the "会员流量" choice. That choice is mode 2 in flowTypeToMode, the
                                // only mode whose request sends the chosen TypeId.
                                if(getString(R.string.statistics_business).equals(request)){
                                    if("会员流量".equals(selectedName)){
                                        secondLayout.setVisibility(View.VISIBLE);
                                    } else if(secondLayout.getVisibility() == View.VISIBLE){
                                        secondLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.setStyle(DropdownListDialog.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog.show(getFragmentManager(), "DropDownDialogue");
                }
                break;
                case R.id.statistics_second: {
                    // Member types that the application received after the first load are taken
                    // in for the local shop.
                    if (getString(R.string.statistics_business).equals(request) && typeList.length() == 1
                            && "".equals(selectedCloudUser.optString("CloudUser")) && app.getMemberTypes() != null) {
                        loadRemoteData(selectedCloudUser);
                    }
                    dialog = new DropdownListDialog();
                    dialog.init(typeList, nameKey, secondLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                // Only the id is stored. The row's text is set by the dialog
                                // through the anchor layout passed to init.
                                selectedId = result.getString(idKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.setStyle(DropdownListDialog.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog.show(getFragmentManager(), "DropDownDialogue");
                }
                break;
            }
        }
    };

    public View.OnClickListener timerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            Date today = new Date(calendar.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
            String beginDate = null;
            String endDate = null;
            switch (v.getId()) {
                case R.id.timer_before_premonth: {
                    calendar.add(Calendar.MONTH, -1);
                    // Covers the month before last: the end is the first of last month and the
                    // begin is the first of the month before it. A 31st is clamped by Calendar.add
                    // to the last day of the shorter month, but the month is still the earlier
                    // one, so the -01 replacement still gives its first day.
                    endDate = sdf.format(new Date(calendar.getTimeInMillis())).replaceFirst("-[0-9]{2}\u0024", "-01") + "  " + dateSuffix;
                    calendar.add(Calendar.MONTH, -1);
                    beginDate = sdf.format(new Date(calendar.getTimeInMillis())).replaceFirst("-[0-9]{2}\u0024", "-01") + "  " + dateSuffix;
                }
                break;
                case R.id.timer_premonth: {
                    // Covers last month: from the first of last month up to the first of the
                    // current month.
                    endDate = sdf.format(today).replaceFirst("-[0-9]{2}\u0024", "-01") + "  " + dateSuffix;
                    calendar.add(Calendar.MONTH, -1);
                    beginDate = sdf.format(new Date(calendar.getTimeInMillis())).replaceFirst("-[0-9]{2}\u0024", "-01") + "  " + dateSuffix;
                }
                break;
                case R.id.timer_pre_yestoday: {
                    // Covers the day before yesterday: the end is yesterday and the begin is one
                    // day earlier, each reached by stepping back 24 hours.
                    calendar.add(Calendar.HOUR_OF_DAY, -24);
                    endDate = sdf.format(new Date(calendar.getTimeInMillis())) + "  " + dateSuffix;
                    calendar.add(Calendar.HOUR_OF_DAY, -24);
                    beginDate = sdf.format(new Date(calendar.getTimeInMillis())) + "  " + dateSuffix;
                }
                break;
                case R.id.timer_yestoday: {
                    // Covers yesterday only: from yesterday up to today.
                    endDate = sdf.format(today) + "  " + dateSuffix;
                    calendar.add(Calendar.HOUR_OF_DAY, -24);
                    beginDate = sdf.format(new Date(calendar.getTimeInMillis())) + "  " + dateSuffix;
                }
                break;
                case R.id.timer_this_month: {
                    // Covers the current month including today: from the first of this month up to
                    // tomorrow.
                    beginDate = sdf.format(new Date(calendar.getTimeInMillis())).replaceFirst("-[0-9]{2}\u0024", "-01") + "  " + dateSuffix;
                    calendar.add(Calendar.HOUR_OF_DAY, 24);
                    endDate = sdf.format(new Date(calendar.getTimeInMillis())) + "  " + dateSuffix;
                }
                break;
                case R.id.timer_today: {
                    // Covers today only: from today up to tomorrow.
                    beginDate = sdf.format(today) + "  " + dateSuffix;
                    calendar.add(Calendar.HOUR_OF_DAY, 24);
                    endDate = sdf.format(new Date(calendar.getTimeInMillis())) + "  " + dateSuffix;
                }
                break;
                case R.id.statistics_search: {
                    // The first press only reveals the two text fields and returns without a
                    // report. A later press reads and checks them.
                    if (beginDateEdit.getVisibility() == View.GONE) {
                        beginDateEdit.setVisibility(View.VISIBLE);
                        endDateEdit.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        String beginDateStr = beginDateEdit.getText().toString();
                        String endDateStr = endDateEdit.getText().toString();

                        if (TextUtils.isEmpty(beginDateStr)) {
                            Toast.makeText(StatisticsDatailActivity.this, "请输入开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(endDateStr)) {
                            Toast.makeText(StatisticsDatailActivity.this, "请输入结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both values are read as yyyyMMdd digits, so a later day always gives the
                        // larger number; for example month 01 day 31 is below month 02 day 01 in
                        // the same year. Equal or reversed bounds are rejected before validateDate
                        // checks length and ranges.
                        if (Integer.parseInt(beginDateStr) >= Integer.parseInt(endDateStr)) {
                            beginDateEdit.requestFocus();
                            beginDateEdit.setError("开始时间大于等于结束时间");
                            Toast.makeText(StatisticsDatailActivity.this, "开始时间大于等于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // validateDate returns the formatted date, or null after it has already
                        // shown the error, so these null checks only stop the report.
                        beginDate = validateDate(beginDateStr, beginDateEdit);
                        if (beginDate == null) {
                            return;
                        }
                        endDate = validateDate(endDateStr, endDateEdit);
                        if (endDate == null) {
                            return;
                        }
                    }
                }
                break;
            }
            // Reached by the date buttons and by a search that passed its checks. Every early
            // return above skips it.
            openReport(beginDate, endDate);
        }
    };

    /**
     * Records the chosen shop, then reloads only the list that depends on the shop for the current
     * report kind. A remote shop uses "GetRemote..." modes with its CloudUser and CloudPwd, and
     * the local shop uses the local modes. Employee lists come back as message 11 and type or
     * employee lists for the second row as 12; a failure sends 14. Other report kinds only change
     * the selection.
     */
    public final void loadRemoteData(JSONObject cloudUser) {
        // Set before any load, so openReport uses the new shop even when the list reload fails.
        selectedCloudUser = cloudUser;
        // optString returns "" when the key is absent, the same value the local shop entry
        // carries.
        final String cloud = cloudUser.optString("CloudUser");
        if (getString(R.string.statistics_employee_collect).equals(request)) {
            // Shown before posting, so a quick reply cannot send its message before the dialog
            // exists.
            progressDialog = LoadingDialog.show(this);
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject requestJson = new JSONObject();
                        if (!"".equals(cloud)) {
                            requestJson.put("Mode", "GetRemoteCanYuPaiZhongEmployee");
                            // Param is a JSON text embedded as a string value. Operator
                            // credentials come from the shared preferences with empty defaults,
                            // and the shop's CloudUser and CloudPwd are added for the remote
                            // request.
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + cloud + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\"}");
                        } else {
                            requestJson.put("Mode", "GetCanYuShouYinEmployee");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        }
                        JSONObject jsonObj = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (jsonObj != null) {
                            if (jsonObj.getBoolean("State")) {
                                // The default entry goes first, so index 0 is the "all" choice
                                // with EmpId "0". Message 11 selects that entry, and openReport's
                                // collect branch sends Mode 0 for it.
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(jsonObj.getString("Data"));
                                employeeList = new JSONArray();
                                employeeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    employeeList.put(employeeArray.getJSONObject(i));
                                }
                                handler.sendEmptyMessage(11);
                            } else {
                                // Code 14 only closes the dialog, so the row keeps showing its
                                // earlier list and value.
                                handler.sendEmptyMessage(14);
                                Toast.makeText(StatisticsDatailActivity.this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            handler.sendEmptyMessage(14);
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (getString(R.string.statistics_employee_work).equals(request)) {
            // For the work report a shop change reloads the second row, because the first row
            // holds the fixed work modes and employees live in typeList.
            progressDialog = LoadingDialog.show(this);
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject requestJson = new JSONObject();
                        if (!"".equals(cloud)) {
                            requestJson.put("Mode", "GetRemoteCanYuPaiZhongEmployee");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + cloud + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\"}");
                        } else {
                            // The local mode matches the one onCreate uses for this report. The
                            // remote mode is the same for all three employee reports.
                            requestJson.put("Mode", "GetCanYuPaiZhongEmployee");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        }
                        JSONObject jsonObj = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (jsonObj != null) {
                            if (jsonObj.getBoolean("State")) {
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(jsonObj.getString("Data"));
                                typeList = new JSONArray();
                                typeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    typeList.put(employeeArray.getJSONObject(i));
                                }
                                handler.sendEmptyMessage(12);
                            } else {
                                handler.sendEmptyMessage(14);
                                Toast.makeText(StatisticsDatailActivity.this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            handler.sendEmptyMessage(14);
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (getString(R.string.statistics_business).equals(request)) {
            // The local shop needs no request: the list is rebuilt from the application's member
            // types, no dialog is shown, and message 12 is sent at once.
            if ("".equals(cloud)) {
                try {
                    JSONObject defaultType = new JSONObject("{\"TypeId\":0,\"TypeName\":\"所有\",\"Amount\":0,\"RechargeLimit\":false,\"HandleLimit\":false}");
                    typeList = new JSONArray();
                    typeList.put(defaultType);
                    // The null check sits in the loop condition, so missing member types leave
                    // just the default entry.
                    for (int i = 0; app.getMemberTypes() != null && i < app.getMemberTypes().length(); i++) {
                        typeList.put(app.getMemberTypes().getJSONObject(i));
                    }
                    handler.sendEmptyMessage(12);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A remote shop's member types are fetched with GetRemoteMemberType using that
                // shop's credentials.
                progressDialog = LoadingDialog.show(this);
                app.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject requestJson = new JSONObject();
                            requestJson.put("Mode", "GetRemoteMemberType");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + cloud + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\"}");
                            JSONObject jsonObj = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                            if (jsonObj != null) {
                                if (jsonObj.getBoolean("State")) {
                                    JSONArray typeArray = new JSONArray(jsonObj.getString("Data"));
                                    JSONObject defaultType = new JSONObject("{\"TypeId\":0,\"TypeName\":\"所有\",\"Amount\":0,\"RechargeLimit\":false,\"HandleLimit\":false}");
                                    typeList = new JSONArray();
                                    typeList.put(defaultType);
                                    for (int i = 0; i < typeArray.length(); i++) {
                                        typeList.put(typeArray.getJSONObject(i));
                                    }
                                    handler.sendEmptyMessage(12);
                                } else {
                                    handler.sendEmptyMessage(14);
                                    Toast.makeText(StatisticsDatailActivity.this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                handler.sendEmptyMessage(14);
                                Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (getString(R.string.statistics_employee_flow).equals(request)) {
            // Same as the collect branch except for the local mode, which matches what onCreate
            // uses for this report.
            progressDialog = LoadingDialog.show(this);
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject requestJson = new JSONObject();
                        if (!"".equals(cloud)) {
                            requestJson.put("Mode", "GetRemoteCanYuPaiZhongEmployee");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + cloud + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\"}");
                        } else {
                            requestJson.put("Mode", "GetCanYuPaiZhongEmployee");
                            requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        }
                        JSONObject jsonObj = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (jsonObj != null) {
                            if (jsonObj.getBoolean("State")) {
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(jsonObj.getString("Data"));
                                employeeList = new JSONArray();
                                employeeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    employeeList.put(employeeArray.getJSONObject(i));
                                }
                                handler.sendEmptyMessage(11);
                            } else {
                                handler.sendEmptyMessage(14);
                                Toast.makeText(StatisticsDatailActivity.this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            handler.sendEmptyMessage(14);
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Maps the business report's first-row text to the server mode. Three fixed names give 1, 2
     * and 3. The fourth choice of configureForType's list, any other text and null all give 5.
     */
    public final int flowTypeToMode(String type) {
        int mode = 5;
        if ("现金流量".equals(type)) {
            mode = 1;
        } else if ("会员流量".equals(type)) {
            mode = 2;
        } else if ("员工流量".equals(type)) {
            mode = 3;
        }
        return mode;
    }

    /**
     * Maps the work report's first-row text to a mode: the first fixed choice gives 1, and
     * anything else, including the second choice and null, gives 2.
     */
    public final int workTypeToMode(String type) {
        int mode = 2;
        if ("员工工作统计".equals(type)) {
            mode = 1;
        }
        return mode;
    }

    /**
     * Scans employeeList in order and returns the EmpId of the first entry whose EmpName equals
     * the name. It returns "0", the default entry's id, when nothing matches, the list is null, or
     * an entry lacks those keys and the JSONException ends the scan.
     */
    public final String findEmpIdByName(String name) {
        String empId = "0";
        try {
            for (int i = 0; employeeList != null && i < employeeList.length(); i++) {
                JSONObject obj = employeeList.getJSONObject(i);
                if (name.equals(obj.getString("EmpName"))) {
                    empId = obj.getString("EmpId");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return empId;
    }

    /**
     * Turns the chosen range into a report request. The appointment report opens YuManagerActivity
     * with the raw strings. Every other kind writes Mode and Param into requestParams from the
     * selection fields and opens ShowDataActivity with a title. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing instance in the task by clearing the activities above it.
     */
    public final void openReport(String beginDate, String endDate) {
        // Matched against a literal title rather than a string resource, the same check that
        // validateDate and onCreate use.
        if ("员工预约管理".equals(request)) {
            Intent intent = new Intent(StatisticsDatailActivity.this, YuManagerActivity.class);
            intent.putExtra("begin", beginDate);
            intent.putExtra("end", endDate);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        String title = null;
        if (getString(R.string.statistics_business).equals(request)) {
            try {
                int mode = flowTypeToMode(selectedName);
                requestParams.put("Mode", "YingYeZhuangKuang");
                // TypeId is sent only for mode 2. The conditional mixes an int with the String
                // selectedId, so selectedId is written without quotes; for example a member-flow
                // pick with TypeId "3" adds "TypeId":3, and any other mode adds "TypeId":0.
                requestParams.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + selectedCloudUser.getString("CloudUser") + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\",\"Mode\":" + mode + ",\"StartDate\":\"" + beginDate + "\",\"EndDate\":\"" + endDate + "\",\"TypeId\":" + (mode != 2 ? 0 : selectedId) + "}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.statistics_employee_collect).equals(request)) {
            try {
                String empId = findEmpIdByName(selectedName);
                requestParams.put("Mode", "ShouYinTongJi");
                // Mode is 0 when selectedName is the default entry's "所有员工" and 1 otherwise. The
                // EmpId comes from findEmpIdByName, so the default entry sends "0".
                requestParams.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + selectedCloudUser.getString("CloudUser") + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\",\"Mode\":" + ("所有员工".equals(selectedName) ? 0 : 1) + ",\"StartDate\":\"" + beginDate + "\",\"EndDate\":\"" + endDate + "\",\"EmpId\":\"" + empId + "\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.statistics_employee_work).equals(request)) {
            try {
                // The work report takes its mode from the first row and its EmpId from the second
                // row's selectedId.
                int mode = workTypeToMode(selectedName);
                requestParams.put("Mode", "YuanGongGongZuoTongJi");
                requestParams.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + selectedCloudUser.getString("CloudUser") + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\",\"Mode\":" + mode + ",\"StartDate\":\"" + beginDate + "\",\"EndDate\":\"" + endDate + "\",\"EmpId\":\"" + selectedId + "\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.statistics_employee_salary).equals(request)) {
            try {
                requestParams.put("Mode", "YuanGongGongZiTongJi");
                requestParams.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + selectedCloudUser.getString("CloudUser") + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\",\"StartDate\":\"" + beginDate + "\",\"EndDate\":\"" + endDate + "\"}");
                // The fixed text becomes the result title through selectedName, since title stays
                // null in this branch. configureForType hides both rows for this report, so
                // nothing else reads the overwritten value.
                selectedName = "员工工资统计";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Covers the employee flow report and any unmatched request, including null.
            String empId = findEmpIdByName(selectedName);
            try {
                requestParams.put("Mode", "YuanGongLiuShuiTongJi");
                requestParams.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\",\"CloudUser\":\"" + selectedCloudUser.getString("CloudUser") + "\",\"CloudPasswd\":\"" + selectedCloudUser.getString("CloudPwd") + "\",\"StartDate\":\"" + beginDate + "\",\"EndDate\":\"" + endDate + "\",\"EmpId\":\"" + empId + "\"}");
                title = "员工流水统计";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The title extra reads title when a branch set one, otherwise selectedName, which the
        // branches above may have overwritten.
        Intent intent = new Intent(StatisticsDatailActivity.this, ShowDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title != null ? title : selectedName);
        // The whole request, Mode plus the Param string, travels as one string extra.
        intent.putExtra("data_request", requestParams.toString());
        startActivity(intent);
    }

    /**
     * Prepares the first and second rows for a report kind: row labels go into the "master" views,
     * the first values into the "detail" views, and click listeners are attached where a list
     * exists. The handler calls it after the shop list arrives, so the lists loaded earlier in
     * onCreate's runnable are normally in place.
     */
    public final void configureForType(String requestString) {
        TextView detailView = (TextView) firstLayout.findViewWithTag("detail");
        TextView infoView = (TextView) firstLayout.findViewWithTag("master");
        if (getString(R.string.statistics_business).equals(requestString)) {
            infoView.setText("统计类型");
            try {
                // The business report's first row is a fixed list of four flow types keyed by
                // "type". Its first entry maps to mode 1 in flowTypeToMode.
                employeeList = new JSONArray("[{\"type\":\"现金流量\"}, {\"type\":\"会员流量\"}, {\"type\":\"员工流量\"}, {\"type\":\"其他支付\"}]");
                displayKey = "type";
                selectedName = employeeList.getJSONObject(0).getString(displayKey);
                detailView.setText(selectedName);
                // Only when no load has set typeList yet: the list is built from the default entry
                // plus the application's member types, and nameKey and idKey are set here for the
                // handler and the dropdown.
                if (typeList == null) {
                    JSONObject typeObj = new JSONObject("{\"TypeId\":0,\"TypeName\":\"所有\",\"Amount\":0,\"RechargeLimit\":false,\"HandleLimit\":false}");
                    nameKey = "TypeName";
                    idKey = "TypeId";
                    selectedId = typeObj.getString(idKey);
                    String displayName = typeObj.getString(nameKey);
                    TextView tv = (TextView) secondLayout.findViewWithTag("detail");
                    TextView titleTv = (TextView) secondLayout.findViewWithTag("master");
                    titleTv.setText("会员类型");
                    tv.setText(displayName);
                    typeList = new JSONArray();
                    typeList.put(typeObj);
                    for (int i = 0; app.getMemberTypes() != null && i < app.getMemberTypes().length(); i++) {
                        typeList.put(app.getMemberTypes().getJSONObject(i));
                    }
                }
                // Always clickable; whether the row shows at all is decided by the first-row
                // choice in tabClickListener.
                secondLayout.setOnClickListener(tabClickListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.statistics_employee_collect).equals(requestString)) {
            infoView.setText("收银员工");
            // employeeList is null when onCreate's employee load failed. The row then keeps its
            // layout text and gets no listener below.
            if (employeeList != null) {
                try {
                    selectedName = employeeList.getJSONObject(0).getString("EmpName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                displayKey = "EmpName";
                detailView.setText(selectedName);
            }
        } else if (getString(R.string.statistics_employee_work).equals(requestString)) {
            infoView.setText("统计模式");
            // The second row shows employees for the work report. It is made visible and clickable
            // only when onCreate's load produced typeList.
            if (typeList != null) {
                try {
                    nameKey = "EmpName";
                    idKey = "EmpId";
                    selectedId = typeList.getJSONObject(0).getString(idKey);
                    TextView detail_view = (TextView) secondLayout.findViewWithTag("detail");
                    TextView v = (TextView) secondLayout.findViewWithTag("master");
                    detail_view.setText(typeList.getJSONObject(0).getString(nameKey));
                    v.setText("选择员工");
                    secondLayout.setVisibility(View.VISIBLE);
                    secondLayout.setOnClickListener(tabClickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Set after the typeList block, so the first row always has the two fixed work
                // modes even if the employee load failed.
                employeeList = new JSONArray("[{\"type\":\"员工工作统计\"},{\"type\":\"员工工作明细\"}]");
                displayKey = "type";
                selectedName = employeeList.getJSONObject(0).getString(displayKey);
                detailView.setText(selectedName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.statistics_employee_salary).equals(requestString)) {
            // The salary report has no filters, so only the shop row and the dates remain.
            // employeeList stays null here, so the first row gets no listener.
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        } else {
            // Employee flow and any other report: the first row lists employees by EmpName.
            infoView.setText("员工姓名");
            if (employeeList != null) {
                try {
                    selectedName = employeeList.getJSONObject(0).getString("EmpName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                displayKey = "EmpName";
                detailView.setText(selectedName);
            }
        }
        // Any list, fixed or loaded, makes the first row clickable.
        if (employeeList != null) {
            firstLayout.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Checks an 8-character yyyyMMdd entry and returns it as year, month and day joined by "-"
     * without zero padding, followed by two spaces and dateSuffix. For example "yyyy0307" becomes
     * "yyyy-3-7  " plus the suffix. On any failure it focuses the field, sets an error on it,
     * shows a toast and returns null.
     */
    public final String validateDate(String str, EditText editText) {
        // The search listener already rejects empty text before calling here, so this check
        // repeats that rule inside the method.
        if (str.length() == 0) {
            editText.requestFocus();
            editText.setError("时间输入为空");
            Toast.makeText(StatisticsDatailActivity.this, "时间输入为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (str.length() != 8) {
            editText.requestFocus();
            editText.setError("时间输入不是8位");
            Toast.makeText(StatisticsDatailActivity.this, "时间输入不是8位", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Fixed positions: the year is characters 0-3, the month 4-5 and the day 6-7.
        int year = Integer.parseInt(str.substring(0, 4));
        int month = Integer.parseInt(str.substring(4, 6));
        int day = Integer.parseInt(str.substring(6, 8));
        if(!"员工预约管理".equals(request)) {
            Calendar today = Calendar.getInstance();
            // Limits are taken from tomorrow, so an exclusive end of tomorrow passes.
            // Calendar.MONTH is zero-based, hence the +1 in the comparisons below.
            today.add(Calendar.DATE, 1);
            int currentYear = today.get(Calendar.YEAR);
            int currentMonth = today.get(Calendar.MONTH);
            int currentDay = today.get(Calendar.DATE);
            if (year > currentYear) {
                editText.requestFocus();
                editText.setError("年份错误");
                Toast.makeText(StatisticsDatailActivity.this, "年份错误", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Within tomorrow's year the month may not pass tomorrow's month. In any year a month
            // above 12 is refused.
            if (((year == currentYear) && (month > currentMonth + 1)) || (month > 12)) {
                editText.requestFocus();
                editText.setError("月份错误");
                Toast.makeText(StatisticsDatailActivity.this, "月份错误", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Up to tomorrow is accepted, because range ends point at the day after the last
            // day covered.
            if (((year == currentYear) && (month == currentMonth + 1) && (day > currentDay)) || (day > 31)) {
                editText.requestFocus();
                editText.setError("日期错误");
                Toast.makeText(StatisticsDatailActivity.this, "日期错误", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            // The appointment report accepts future dates; only month above 12 and day above 31
            // are refused.
            if (month > 12) {
                editText.requestFocus();
                editText.setError("月份错误");
                Toast.makeText(StatisticsDatailActivity.this, "月份错误", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (day > 31) {
                editText.requestFocus();
                editText.setError("日期错误");
                Toast.makeText(StatisticsDatailActivity.this, "日期错误", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // The numbers are written without padding, unlike the date buttons' "yyyy-MM-dd", so the
        // server receives both forms.
        return year + "-" + month + "-" + day + "  " + dateSuffix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_datail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        app = (LangApplication) getApplication();
        // Created on the main thread, which binds the handler to the main looper.
        handler = new ActivityHandler(this);
        shopLayout = (LinearLayout) findViewById(R.id.statistics_shop);
        firstLayout = (LinearLayout) findViewById(R.id.statistics_first);
        secondLayout = (LinearLayout) findViewById(R.id.statistics_second);
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.statistics_timer);
        Button todayButton = (Button) timerLayout.findViewById(R.id.timer_today);
        Button yestodayButton = (Button) timerLayout.findViewById(R.id.timer_yestoday);
        Button preyestodayButton = (Button) timerLayout.findViewById(R.id.timer_pre_yestoday);
        Button thisMonthButton = (Button) timerLayout.findViewById(R.id.timer_this_month);
        Button premonthButton = (Button) timerLayout.findViewById(R.id.timer_premonth);
        Button beforePremonthButton = (Button) timerLayout.findViewById(R.id.timer_before_premonth);
        Button searchButton = (Button) timerLayout.findViewById(R.id.statistics_search);
        beginDateEdit = (EditText) timerLayout.findViewById(R.id.statistics_begindate);
        endDateEdit = (EditText) timerLayout.findViewById(R.id.statistics_enddate);
        // These three day buttons always get the listener. The month and search buttons get it
        // below only if they are still enabled.
        todayButton.setOnClickListener(timerClickListener);
        yestodayButton.setOnClickListener(timerClickListener);
        preyestodayButton.setOnClickListener(timerClickListener);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and the title is then set to
            // null as well.
            request = intent.getStringExtra("request");
            if (actionBar != null) {
                actionBar.setTitle(request);
            }
        }
        // For non-appointment reports, a "0006" entry whose Operate flag is true disables the month
        // and search buttons. When the pending array is null, or has no "0006" entry, they work as
        // on the appointment report.
        if (!"员工预约管理".equals(request)) {
            JSONArray permissions = app.getPendingArray();
            if (permissions != null) {
                for (int i = 0; i < permissions.length(); i++) {
                    JSONObject obj = permissions.optJSONObject(i);
                    // A "0005" entry with Operate true disables the shop row and its text. A
                    // disabled view ignores taps even after message 10 attaches the listener.
                    if (obj.optString("ModuleId").equals("0005")) {
                        boolean hasPermission = obj.optBoolean("Operate");
                        ((TextView) shopLayout.findViewWithTag("detail")).setEnabled(!hasPermission);
                        shopLayout.setEnabled(!hasPermission);
                    } else if (obj.optString("ModuleId").equals("0006")) {
                        boolean hasPermission = obj.optBoolean("Operate");
                        thisMonthButton.setEnabled(!hasPermission);
                        premonthButton.setEnabled(!hasPermission);
                        beforePremonthButton.setEnabled(!hasPermission);
                        searchButton.setEnabled(!hasPermission);
                        // The loop stops at the "0006" entry, so a "0005" entry placed after it is
                        // never read.
                        break;
                    }
                }
            }
        }
        // Disabled buttons get no listener at all, so they stay inert even if enabled later.
        if (thisMonthButton.isEnabled()) {
            thisMonthButton.setOnClickListener(timerClickListener);
            premonthButton.setOnClickListener(timerClickListener);
            beforePremonthButton.setOnClickListener(timerClickListener);
            searchButton.setOnClickListener(timerClickListener);
        }
        // Closed by message 10, 14 or 15 from the runnable below, or by 14 from its catch block.
        progressDialog = LoadingDialog.show(StatisticsDatailActivity.this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The row lists load first, and the shop list is loaded after them in the same
                    // runnable. Message 10 therefore finds them in place when it calls
                    // configureForType, except the member types, which answer on their own.
                    if (getString(R.string.statistics_business).equals(request)) {
                        // The business report only starts the application's member-type load here.
                        // The list itself is built later in configureForType or loadRemoteData
                        // from app.getMemberTypes().
                        app.loadMemberTypes(StatisticsDatailActivity.this);
                    } else if (getString(R.string.statistics_employee_collect).equals(request)) {
                        // Collect report: its employees fill employeeList, the first row.
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("Mode", "GetCanYuShouYinEmployee");
                        requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (result != null) {
                            if (result.getBoolean("State")) {
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(result.getString("Data"));
                                employeeList = new JSONArray();
                                employeeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    employeeList.put(employeeArray.getJSONObject(i));
                                }
                            } else {
                                // A failure here shows the message but sends no code. The shop
                                // request below still runs, and its message closes the dialog.
                                Toast.makeText(StatisticsDatailActivity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } else if (getString(R.string.statistics_employee_work).equals(request)) {
                        // Work report: its employees fill typeList, because the first row will
                        // hold the fixed work modes.
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("Mode", "GetCanYuPaiZhongEmployee");
                        requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (result != null) {
                            if (result.getBoolean("State")) {
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(result.getString("Data"));
                                typeList = new JSONArray();
                                typeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    typeList.put(employeeArray.getJSONObject(i));
                                }
                            } else {
                                Toast.makeText(StatisticsDatailActivity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } else if (getString(R.string.statistics_employee_flow).equals(request)) {
                        // Flow report: same as collect but with the scheduling employee mode.
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("Mode", "GetCanYuPaiZhongEmployee");
                        requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (result != null) {
                            if (result.getBoolean("State")) {
                                JSONObject defaultEmp = new JSONObject("{\"EmpId\":\"0\",\"EmpName\":\"所有员工\"}");
                                JSONArray employeeArray = new JSONArray(result.getString("Data"));
                                employeeList = new JSONArray();
                                employeeList.put(defaultEmp);
                                for (int i = 0; i < employeeArray.length(); i++) {
                                    employeeList.put(employeeArray.getJSONObject(i));
                                }
                            } else {
                                Toast.makeText(StatisticsDatailActivity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Every report except the appointment one needs the shop list.
                    if (!"员工预约管理".equals(request)) {
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("Mode", "GetCloudUserGroup");
                        requestJson.put("Param", "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), requestJson.toString());
                        if (result != null) {
                            if (result.getBoolean("State")) {
                                // The local shop entry goes first with empty CloudUser and
                                // CloudPwd. openReport sends these empty strings as CloudUser and
                                // CloudPasswd for local reports.
                                JSONObject defaultCloud = new JSONObject("{\"UserId\":\"本店\",\"CloudUser\":\"\",\"CloudPwd\":\"\",\"Nickname\":\"本店\"}");
                                JSONArray cloudArray = new JSONArray(result.getString("Data"));
                                cloudUserList = new JSONArray();
                                cloudUserList.put(defaultCloud);
                                for (int i = 0; i < cloudArray.length(); i++) {
                                    cloudUserList.put(cloudArray.getJSONObject(i));
                                }
                                handler.sendEmptyMessage(10);
                            } else {
                                handler.sendEmptyMessage(14);
                                Toast.makeText(StatisticsDatailActivity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            handler.sendEmptyMessage(14);
                            Toast.makeText(StatisticsDatailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The appointment report skips the shop list; code 15 hides its rows and
                        // closes the dialog.
                        handler.sendEmptyMessage(15);
                    }
                    // Reached only when the shop section did not throw. onEnabled stores the
                    // category and onDisabled the cached content as dateSuffix. onError only shows
                    // the message, so the suffix keeps its earlier value.
                    new ConfigRequest(StatisticsDatailActivity.this).load("DifferenceTime", new ConfigRequest.ConfigCallback() {
                        @Override
                        public void onEnabled(String category, int code, String msg) {
                            dateSuffix = category;
                        }

                        @Override
                        public void onDisabled(String cacheContent, int code, String msg) {
                            dateSuffix = cacheContent;
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Toast.makeText(StatisticsDatailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // A JSON failure in the shop section closes the dialog through code 14 and
                    // skips the config load, so dateSuffix stays empty.
                    handler.sendEmptyMessage(14);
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
}
