/*
 * Screen for creating a new appointment: it builds one OrderBean from list pickers, date and time
 * dialogs and text fields, then posts it to the server. On open it fills in defaults (the current
 * time, a quantity of 1) and starts loading the bell-way modes and the service items. Loading a
 * service then loads that service's employees. Service items, employees and bell ways are loaded
 * once into the list fields and reused by the pickers later. Choosing a new service clears the
 * employee cache and selection, so employees are always fetched for the current service.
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
import app.util.GsonUtils;
import app.util.DateUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderNewActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_new);
        super.onCreate(savedInstanceState);
        setTitle("新建预约");
        // The order starts with the current time, so the date and time pickers always have a
        // parseable value to open on.
        order = new OrderBean();
        order.AppointTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        order.Qty = 1;
        serviceView = (TextView) findViewById(R.id.mTvService);
        serviceView.setText("服务项目：未设置");
        empView = (TextView) findViewById(R.id.mTvEmp);
        phoneEdit = (EditText) findViewById(R.id.mEtPhone);
        nameEdit = (EditText) findViewById(R.id.mEtName);
        remarkEdit = (EditText) findViewById(R.id.mEtRemark);
        empView.setText("服务人员：未设置");
        dateView = (TextView) findViewById(R.id.mTvDate);
        dateView.setText("预约日期：" + DateUtils.reformatDate(order.AppointTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        clockView = (TextView) findViewById(R.id.mTvClock);
        clockView.setText("预约时间：" + DateUtils.reformatDate(order.AppointTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        qtyView = (TextView) findViewById(R.id.mTvQty);
        qtyView.setText("钟数 ：" + order.Qty);
        bellWayView = (TextView) findViewById(R.id.mTvBellWay);
        bellWayView.setText("排钟方式：未知");

        findViewById(R.id.mBtSave).setOnClickListener(this);
        findViewById(R.id.mBtCancel).setOnClickListener(this);
        findViewById(R.id.mLlService).setOnClickListener(this);
        findViewById(R.id.mLlEmp).setOnClickListener(this);
        findViewById(R.id.mLlDate).setOnClickListener(this);
        findViewById(R.id.mLlClock).setOnClickListener(this);
        findViewById(R.id.mLlQty).setOnClickListener(this);
        findViewById(R.id.mLlBellWay).setOnClickListener(this);
        // Both lists are empty at this point, so each call starts a network load rather than
        // opening a picker.
        pickBellWay();
        pickService();
    }

    /**
     * The first tap loads the modes and sets the first one as the default without showing a list.
     * Later taps find the cache filled and open the picker. An empty result leaves BellId unset
     * and the label unchanged.
     */
    public final void pickBellWay() {
        if (bellWays.size() > 0) {
            showBellWayList();
            return;
        }
        // A local dialog is used here, unlike the shared loadingDialog field, because this load
        // runs alongside the service load started from onCreate.
        final LoadingDialog dialog = LoadingDialog.show(getContext());
        dialog.show();
        new BellWayLoader(getApplicationContext()).load(new BellWayLoader.BellWayCallback() {
            @Override
            public void onError(int code, String msg) {
                dialog.dismiss();
                ToastUtils.show(OrderNewActivity.this.getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(ArrayList<BellWayBean> bellWayBeen, int code, String msg) {
                if (bellWayBeen.size() == 0) {
                    dialog.dismiss();
                    return;
                }
                bellWays.addAll(bellWayBeen);
                dialog.dismiss();
                order.BellId = bellWayBeen.get(0).id;
                bellWayView.setText("排钟方式：" + bellWayBeen.get(0).mode);
            }
        });
    }

    /**
     * The cached list is reused until showServicePicker clears it. A load needs a chosen service,
     * because the request sends ServiceId. On success the first employee becomes the default. A
     * null or empty response leaves the employee unset.
     */
    public void pickEmployee() {
        if (emps.size() > 0) {
            showEmpPicker();
            return;
        }
        if (TextUtils.isEmpty(order.serName)) {
            ToastUtils.show(context, "请先选择服务项目");
            return;
        }
        // The shared loadingDialog field is overwritten here. Each callback dismisses whichever
        // dialog the field holds when that callback runs.
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> callParams = new HashMap<>();
        callParams.put("ServiceId", order.ServiceId);
        HttpClient.post(this, "https://orders.example/AppApi/Api/GetManualEmployee", callParams, new ResponseCallback<ArrayList<EmpBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(ArrayList<EmpBean> empBeen, int code, String msg) {
                loadingDialog.dismiss();
                if (empBeen != null && empBeen.size() > 0) {
                    emps.addAll(empBeen);
                    empView.setText("服务人员："+emps.get(0).EmpName);
                    order.empName = emps.get(0).EmpName;
                    order.EmpId = emps.get(0).empId;
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(OrderNewActivity.this.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Dialog rows follow the order of bellWays, so the tapped index maps straight back to the same
     * bean.
     */
    public final void showBellWayList() {
        String[] titles = new String[bellWays.size()];
        for (int i = 0; i < bellWays.size(); i++) {
            titles[i] = bellWays.get(i).mode;
        }
        DialogUtils.showListDialog(getContext(), "请选择", titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                order.BellId = bellWays.get(which).id;
                bellWayView.setText("排钟方式：" + bellWays.get(which).mode);
            }
        });
    }

    /**
     * The first successful load selects the first service and then chains into pickEmployee.
     * Because order.serName is now set, that call passes its service check and loads employees.
     */
    public final void pickService() {
        if (serviceItems.size() > 0) {
            showServicePicker();
            return;
        }
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> callParams = new HashMap<>();
        // Id 0 is sent as the only request parameter.
        callParams.put("Id", 0);
        HttpClient.post(getApplicationContext(), "https://orders.example/AppApi/Api/GetServiceItem", callParams, new ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(ArrayList<ServiceItemBean> services, int code, String msg) {
                loadingDialog.dismiss();
                if (services != null && services.size() > 0) {
                    serviceItems.addAll(services);
                    ServiceItemBean bean = services.get(0);
                    serviceView.setText("服务项目："+bean.ServiceName);
                    order.serName = bean.ServiceName;
                    order.ServiceId = bean.ServiceId;
                    pickEmployee();
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(OrderNewActivity.this, msg);
            }
        });
    }

    /**
     * Hour and minute are read back from AppointTime so the dialog opens on the current choice.
     * Parse errors are caught and only printed, so no dialog appears in that case.
     */
    public final void showTimePicker() {
        try {
            final long millis = DateUtils.parseMillis(order.AppointTime, "yyyy-MM-dd HH:mm:ss");
            String time = DateUtils.formatMillis(millis, "HH:mm");
            String splits[] = time.split(":");
            int h = Integer.parseInt(splits[0]);
            int m = Integer.parseInt(splits[1]);
            // The final true argument selects a 24-hour clock, which matches the HH:mm format
            // written back.
            TimePickerDialog dialog = new TimePickerDialog(OrderNewActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The date comes from the millis captured when the dialog opened, so this
                    // keeps the date part and replaces only the clock part.
                    String date = DateUtils.formatMillis(millis, "yyyy-MM-dd");
                    // This local builder shadows the order field, which is why the field is
                    // reached through OrderNewActivity.this below.
                    StringBuilder order = new StringBuilder();
                    order.append(String.format(Locale.US, "%02d", hourOfDay) + ":");
                    order.append(String.format(Locale.US, "%02d", minute));
                    clockView.setText("预约时间：" + order.toString());
                    // Seconds are always reset to 00. Picking 9 and 5 shows "09:05" and stores
                    // "yyyy-MM-dd 09:05:00" with the existing date.
                    order.append(":00");
                    OrderNewActivity.this.order.AppointTime = date + " " + order.toString();
                }
            }, h, m, true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The date is split from the "yyyy-MM-dd" text of AppointTime. Only the integer parsing and
     * the dialog are inside the try block.
     */
    public final void showDatePicker() {
        final long millis = DateUtils.parseMillis(order.AppointTime, "yyyy-MM-dd HH:mm:ss");
        String date = DateUtils.formatMillis(millis, "yyyy-MM-dd");
        String splits[] = date.split("-");
        try {
            int year = Integer.parseInt(splits[0]);
            int month = Integer.parseInt(splits[1]);
            int day = Integer.parseInt(splits[2]);
            DatePickerDialog.OnDateSetListener picker = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    StringBuilder order = new StringBuilder();
                    order.append(year + "-");
                    // DatePicker reports months from 0, so 1 is added back before padding. Picking
                    // March arrives as 2 and is written as "03".
                    order.append(String.format(Locale.US, "%02d", month + 1) + "-");
                    order.append(String.format(Locale.US, "%02d", dayOfMonth) + " ");
                    dateView.setText("预约日期：" + order.toString());
                    // The time of day is copied from the opening value, so changing the date keeps
                    // the chosen hour, minute and second.
                    order.append(DateUtils.formatMillis(millis, "HH:mm:ss"));
                    OrderNewActivity.this.order.AppointTime = order.toString();
                }
            };
            // The month is stored in the text as 1 to 12, but the dialog expects 0 to 11, so 1 is
            // subtracted here.
            DatePickerDialog dialog = new DatePickerDialog(OrderNewActivity.this, 3, picker, year, month - 1, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free-text inputs. They are read only in submitOrder.
     */
    public EditText phoneEdit, nameEdit, remarkEdit;

    public TextView serviceView, empView;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtCancel:
                finish();
                break;
            case R.id.mBtSave:
                submitOrder();
                break;
            case R.id.mLlService:
                pickService();
                break;
            case R.id.mLlEmp:
                pickEmployee();
                break;
            case R.id.mLlDate:
                showDatePicker();
                break;
            case R.id.mLlClock:
                showTimePicker();
                break;
            case R.id.mLlQty:
                showQtyPicker();
                break;
            case R.id.mLlBellWay:
                pickBellWay();
                break;
        }
    }

    /**
     * The choices run in half steps from 0.5 to 10.0. Concatenating the double gives labels such
     * as "0.5", "1.0" and "10.0", which parse straight back to floats.
     */
    public final void showQtyPicker() {
        final String[] items = new String[20];
        for (int i = 0; i < items.length; i++) {
            items[i] = "" + (i + 1) * 0.5;
        }
        DialogUtils.showListDialog(getContext(), "选择钟数", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                float q = Float.parseFloat(items[which]);
                order.Qty = q;
                qtyView.setText("钟数：" + q);
            }
        });
    }

    public TextView dateView, clockView, qtyView, bellWayView;

    /**
     * Checks run in order, and the first failure shows a message and returns before any request. A
     * time at or before now is rejected. The phone number may be empty; otherwise it must be 11
     * digits that start with 1 followed by a digit from 3 to 9.
     */
    public final void submitOrder() {
        long time = DateUtils.parseMillis(order.AppointTime, "yyyy-MM-dd HH:mm:ss");
        if (time < System.currentTimeMillis()) {
            ToastUtils.show(getApplicationContext(), "日期时间选择不合法，请选择大于当前时间");
            return;
        }
        String phone = phoneEdit.getText().toString();
        Pattern pattern = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        // An empty phone field skips the pattern check, so the number is optional.
        if (!matcher.matches() && phone.length() != 0) {
            ToastUtils.show(getApplicationContext(), "手机号不合法");
            return;
        }
        // The typed fields are copied into the order only after validation passes. A rejected
        // attempt leaves the order's earlier text values in place.
        order.Phone = phone;
        order.Remark = remarkEdit.getText().toString();
        order.CustName = nameEdit.getText().toString();

        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> callParams = new HashMap<>();
        // The server receives the order as a JSON array holding this single bean, under the key
        // "Parameter".
        callParams.put("Parameter", GsonUtils.toJson(new Object[]{order}));
        HttpClient.post(this, "https://orders.example/AppApi/Api/SubmitAppointment", callParams, new ResponseCallback<String>(getApplicationContext()) {
            @Override
            public void onSuccess(String result, int code, String msg) {
                // The screen closes only on success. On failure the user stays on the form and can
                // submit again.
                ToastUtils.show(OrderNewActivity.this.getApplicationContext(), "提交成功");
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                ToastUtils.show(OrderNewActivity.this.getApplicationContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The order being built. Every picker writes its choice into it, and submitOrder sends it.
     */
    public OrderBean order;

    /**
     * Caches filled by the first successful load of each list. A non-empty list makes the matching
     * pick method open the picker instead of loading.
     */
    public ArrayList<ServiceItemBean> serviceItems = new ArrayList<>();
    public ArrayList<EmpBean> emps = new ArrayList<>();
    public ArrayList<BellWayBean> bellWays = new ArrayList<>();

    /**
     * Picking a service clears the employee cache and the current employee, then calls
     * pickEmployee. The employee list is then fetched for the new ServiceId instead of reusing the
     * old service's staff.
     */
    public final void showServicePicker() {
        String[] titles = new String[serviceItems.size()];
        for (int i = 0; i < serviceItems.size(); i++) {
            titles[i] = serviceItems.get(i).ServiceName;
        }
        DialogUtils.showListDialog(getContext(), "请选择服务项目", titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServiceItemBean serviceItem = serviceItems.get(which);
                serviceView.setText("服务项目："+ serviceItem.ServiceName);
                order.serName = serviceItem.ServiceName;
                order.ServiceId = serviceItem.ServiceId;
                emps.clear();
                order.empName = null;
                order.EmpId = null;
                empView.setText("服务人员：未设置");
                pickEmployee();
            }
        });
    }

    /**
     * The chosen employee replaces the default that pickEmployee set from the first entry in the
     * list.
     */
    public final void showEmpPicker() {
        String[] titles = new String[emps.size()];
        for (int i = 0; i < emps.size(); i++) {
            titles[i] = emps.get(i).EmpName;
        }
        DialogUtils.showListDialog(getContext(), "选择人员", titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                empView.setText("服务人员："+emps.get(which).EmpName);
                order.empName = emps.get(which).EmpName;
                order.EmpId = emps.get(which).empId;
            }
        });
    }
}
