/*
 * Screen for editing an existing appointment that arrives in the launching intent as a serialized
 * order. onCreate fills the labels and text fields from that order, and onClick sends each row or
 * button tap to a picker, a loader or the save call. Every picker writes its choice straight into
 * the order and its label. Service, employee and bell-way lists are fetched once, kept in the list
 * fields and reused on later taps. saveOrder copies the text fields into the order, posts it as
 * JSON, and closes the screen only on success.
 */
package com.wellelor.lang.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import callback.ResponseCallback;

import com.wellelor.lang.BaseActivity;
import com.wellelor.lang.LoadingDialog;
import com.wellelor.lang.R;
import com.wellelor.lang.beans.BellWayBean;
import com.wellelor.lang.beans.EmpBean;
import com.wellelor.lang.beans.OrderBean;
import com.wellelor.lang.beans.ServiceItemBean;

import http.HttpClient;

import loader.BellWayLoader;

import app.util.DialogUtils;
import app.util.DateUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order being edited. Pickers change it in place and saveOrder sends it whole, so unsaved
     * edits exist only in this object.
     */
    public OrderBean order;
    public TextView tvService;
    public TextView tvEmp;
    public TextView tvDate;
    public TextView tvClock;
    public TextView tvBellWay;
    public TextView tvQty;
    /**
     * Lists cached from the server. An empty list means the next tap fetches again, and clearing
     * emps is how a stale employee list is dropped.
     */
    public ArrayList<ServiceItemBean> serviceItems = new ArrayList<>();
    public ArrayList<EmpBean> emps = new ArrayList<>();
    public ArrayList<BellWayBean> bellWays = new ArrayList<>();
    public EditText etPhone;
    public EditText etName;
    public EditText etRemark;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_modify);
        super.onCreate(savedInstanceState);
        setTitle("预约修改");
        // The intent must carry the order under "data", because the field reads below use it
        // directly.
        order = (OrderBean) getIntent().getSerializableExtra("data");
        tvService = (TextView) findViewById(R.id.mTvService);
        tvService.setText("服务项目：" + order.serName);

        tvEmp = (TextView) findViewById(R.id.mTvEmp);
        tvEmp.setText("服务人员：" + order.empName);

        tvDate = (TextView) findViewById(R.id.mTvDate);
        // AppointTime is stored as yyyy-MM-dd HH:mm:ss. This row shows only the day part, and the
        // clock row shows only hours and minutes, e.g. "09:05".
        tvDate.setText("预约日期：" + DateUtils.reformatDate(order.AppointTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        tvClock = (TextView) findViewById(R.id.mTvClock);
        tvClock.setText("预约时间：" + DateUtils.reformatDate(order.AppointTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));

        tvQty = (TextView) findViewById(R.id.mTvQty);
        tvQty.setText("钟数：" + order.Qty);

        tvBellWay = (TextView) findViewById(R.id.mTvBellWay);
        tvBellWay.setText("排钟方式：" + order.BellName);

        findViewById(R.id.mBtSave).setOnClickListener(this);
        findViewById(R.id.mBtCancel).setOnClickListener(this);
        findViewById(R.id.mLlService).setOnClickListener(this);
        findViewById(R.id.mLlEmp).setOnClickListener(this);
        findViewById(R.id.mLlDate).setOnClickListener(this);
        findViewById(R.id.mLlClock).setOnClickListener(this);
        findViewById(R.id.mLlQty).setOnClickListener(this);
        findViewById(R.id.mLlBellWay).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.mEtPhone);
        etName = (EditText) findViewById(R.id.mEtName);
        etRemark = (EditText) findViewById(R.id.mEtRemark);
        // saveOrder reads these fields back, so after a save a null Phone, Remark or CustName is
        // sent as an empty string.
        etPhone.setText(TextUtils.isEmpty(order.Phone) ? "" : order.Phone);
        etRemark.setText(TextUtils.isEmpty(order.Remark) ? "" : order.Remark);
        etName.setText(TextUtils.isEmpty(order.CustName) ? "" : order.CustName);
        // Hiding these rows also removes their click targets, so only the date and clock rows and
        // the two buttons stay usable. The hidden text fields keep their loaded values and are
        // still saved.
        if (!TextUtils.isEmpty(order.PayName)) {
            //已经支付的订单只能修改日期和时间
            findViewById(R.id.mLlService).setVisibility(View.GONE);
            findViewById(R.id.mLlEmp).setVisibility(View.GONE);
            findViewById(R.id.mLlQty).setVisibility(View.GONE);
            findViewById(R.id.mLlBellWay).setVisibility(View.GONE);
            findViewById(R.id.mLlRemark).setVisibility(View.GONE);
            findViewById(R.id.mLlName).setVisibility(View.GONE);
            findViewById(R.id.mLlPhone).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtCancel://取消
                finish();
                break;
            case R.id.mBtSave://保存
                saveOrder();
                break;
            case R.id.mLlService://服务项目
                loadServiceItems();
                break;
            case R.id.mLlEmp://服务人员
                loadEmps();
                break;
            case R.id.mLlDate://日期
                showDatePicker();
                break;
            case R.id.mLlClock://时间
                showTimePicker();
                break;
            case R.id.mLlQty://钟数
                showQtyPicker();
                break;
            case R.id.mLlBellWay://排钟方式
                showBellWayPicker();
                break;
        }
    }

    /**
     * Seeds the dialog from the current AppointTime and, on confirm, rebuilds AppointTime from the
     * captured date part plus the chosen time. The date is read once when the dialog opens.
     */
    public final void showTimePicker() {
        try {
            final long appointTime = DateUtils.parseMillis(order.AppointTime, "yyyy-MM-dd HH:mm:ss");
            String timeStr = DateUtils.formatMillis(appointTime, "HH:mm");
            // Splitting the "HH:mm" text gives the picker's start values, e.g. "09:05" gives hour
            // 9 and minute 5.
            String[] arr = timeStr.split(":");
            int hour = Integer.parseInt(arr[0]);
            int minute = Integer.parseInt(arr[1]);
            TimePickerDialog dialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String dateStr = DateUtils.formatMillis(appointTime, "yyyy-MM-dd");
                    StringBuilder sb = new StringBuilder();
                    // Pads single digits, so hour 9 and minute 5 become "09:05".
                    sb.append((hourOfDay < 10 ? "0" : "") + hourOfDay + ":");
                    sb.append((minute < 10 ? "0" : "") + minute);
                    tvClock.setText("预约时间：" + sb.toString());
                    // Seconds are appended only after the label is set, so the label shows HH:mm
                    // while AppointTime always gets ":00" seconds.
                    sb.append(":00");
                    order.AppointTime = dateStr + " " + sb.toString();
                }
            }, hour, minute, true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the date dialog from AppointTime and, on confirm, rebuilds AppointTime from the new
     * date and the old time of day.
     */
    public final void showDatePicker() {
        final long appointTime = DateUtils.parseMillis(order.AppointTime, "yyyy-MM-dd HH:mm:ss");
        String dateStr = DateUtils.formatMillis(appointTime, "yyyy-MM-dd");
        String[] arr = dateStr.split("-");
        try {
            int year = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1]);
            int day = Integer.parseInt(arr[2]);

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(year + "-");
                    // DatePicker months are zero-based, so month 2 is written as "03".
                    sb.append((month + 1 < 10 ? "0" : "") + (month + 1) + "-");
                    sb.append((dayOfMonth < 10 ? "0" : "") + dayOfMonth + " ");
                    tvDate.setText("预约日期：" + sb.toString());
                    // Keeps the captured time of day, including its seconds, after the new date.
                    sb.append(DateUtils.formatMillis(appointTime, "HH:mm:ss"));
                    order.AppointTime = sb.toString();
                }
            };
            // The month parsed from text is one-based, so it is lowered by one for the dialog,
            // e.g. "03" becomes 2.
            DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, listener, year, month - 1, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names are listed in emps order, so the tapped index maps back to the same entry. Both the
     * shown name and EmpId are copied into the order.
     */
    public final void showEmpPicker() {
        String[] arr = new String[emps.size()];
        for (int i = 0; i < emps.size(); i++) {
            arr[i] = emps.get(i).EmpName;
        }
        DialogUtils.showListDialog(getContext(), "选择人员", arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvEmp.setText("服务人员：" + emps.get(which).EmpName);
                order.empName = emps.get(which).EmpName;
                order.EmpId = emps.get(which).EmpId;
            }
        });
    }

    public final void showQtyPicker() {
        final String[] arr = new String[20];
        for (int i = 0; i < arr.length; i++) {
            // Builds 20 half-step options from "0.5" (i = 0) to "10.0" (i = 19).
            arr[i] = ((i + 1) * 0.5) + "";
        }

        DialogUtils.showListDialog(getContext(), "选择钟数", arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped label is parsed back, e.g. index 3 gives "2.0" and stores 2.0f as
                // Qty.
                float qty = Float.parseFloat(arr[which]);
                order.Qty = qty;
                tvQty.setText("钟数：" + qty);
            }
        });
    }

    /**
     * With a cached list this opens the choice dialog. The first tap instead loads the list, and
     * the dialog only appears on a later tap.
     */
    public final void showBellWayPicker() {
        if (bellWays.size() > 0) {
            chooseBellWay();
            return;
        }
        final LoadingDialog dialog = LoadingDialog.show(getContext());
        dialog.show();
        BellWayLoader loader = new BellWayLoader(getApplicationContext());

        // 首次加载后默认选中第一个排钟方式
        loader.load(new BellWayLoader.BellWayCallback() {
            @Override
            public void onError(int code, String msg) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(ArrayList<BellWayBean> data, int code, String msg) {
                // Nothing is cached on an empty result, so the next tap loads again.
                if (data.size() == 0) {
                    dialog.dismiss();
                    return;
                }
                // The order and the label are set to the first entry without opening the list.
                order.BellId = data.get(0).id;
                bellWays.addAll(data);
                dialog.dismiss();
                tvBellWay.setText("排钟方式：" + data.get(0).mode);
            }
        });
    }

    /**
     * The employee list is requested for the order's current BellId and ServiceId. It stays cached
     * until a service or bell-way choice clears emps.
     */
    public void loadEmps() {
        if (emps.size() > 0) {
            showEmpPicker();
            return;
        }
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> data = new HashMap<>();
        data.put("BellId", order.BellId);
        data.put("ServiceId", order.ServiceId);
        HttpClient.post(this, "http://shop-api.example/AppApi/Api/GetOpenBillEmployee", data, new ResponseCallback<ArrayList<EmpBean>>
                (getApplicationContext()) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), strMsg);
            }

            @Override
            public void onSuccess(ArrayList<EmpBean> response, int code, String strMsg) {
                loadingDialog.dismiss();
                // A null response leaves the cache empty and opens nothing. An empty list still
                // opens a picker with no entries, and the next tap fetches again.
                if (response != null) {
                    emps.addAll(response);
                    showEmpPicker();
                }
            }
        });
    }

    /**
     * Requests service items with Id 0 as the only parameter. A null or empty result just
     * dismisses the loading dialog.
     */
    public final void loadServiceItems() {
        if (serviceItems.size() > 0) {
            showServicePicker();
            return;
        }
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> data = new HashMap<>();
        data.put("Id", 0);
        HttpClient.post(getApplicationContext(), "http://shop-api.example/AppApi/Api/GetServiceItem", data, new
                ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {

                    @Override
                    public void onSuccess(ArrayList<ServiceItemBean> data, int code, String
                            msg) {
                        loadingDialog.dismiss();
                        if (data != null && data.size() > 0) {
                            serviceItems.addAll(data);
                            showServicePicker();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        loadingDialog.dismiss();
                        ToastUtils.show(OrderModifyActivity.this, msg);
                    }
                });
    }

    /**
     * The tapped index selects both the name in strings and the ServiceId in serviceItems, which
     * share the same order.
     */
    public final void showServicePicker() {
        final String[] strings = new String[serviceItems.size()];
        for (int i = 0; i < serviceItems.size(); i++) {
            strings[i] = serviceItems.get(i).ServiceName;
        }

        DialogUtils.showListDialog(getContext(), "请选择服务项目", strings, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvService.setText("服务项目：" + strings[which]);
                        order.serName = strings[which];
                        order.ServiceId = serviceItems.get(which).ServiceId;
                        // Employees are fetched per ServiceId, so the cache is dropped and the
                        // next employee tap refetches. The previously chosen empName and EmpId
                        // stay in the order.
                        emps.clear();
                    }
                });
    }

    /**
     * Text fields are copied into the order first, so the JSON sent under "Parameter" holds every
     * edit made on this screen.
     */
    public final void saveOrder() {
        order.Phone = etPhone.getText().toString();
        order.CustName = etName.getText().toString();
        order.Remark = etRemark.getText().toString();
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> data = new HashMap<>();
        data.put("Parameter", GsonUtils.toJson(order));
        HttpClient.post(this, "http://shop-api.example/AppApi/Api/AlterAppointment", data, new
                ResponseCallback<String>(getApplicationContext()) {
                    @Override
                    public void onSuccess(String s, int code, String msg) {
                        ToastUtils.show(getApplicationContext(), "修改成功");
                        loadingDialog.dismiss();
                        // The screen closes only after a successful save. On failure the toast
                        // shows the server message and the edits stay on screen.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        ToastUtils.show(getApplicationContext(), msg);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Lists the cached bell-way modes by index. A choice updates BellId and the label, and clears
     * emps because the employee list is requested per BellId.
     */
    public final void chooseBellWay() {
        String[] arr = new String[bellWays.size()];
        for (int i = 0; i < bellWays.size(); i++) {
            arr[i] = bellWays.get(i).mode;
        }

        DialogUtils.showListDialog(getContext(), "请选择", arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                order.BellId = bellWays.get(which).id;
                tvBellWay.setText("排钟方式：" + bellWays.get(which).mode);
                emps.clear();
            }
        });
    }
}
