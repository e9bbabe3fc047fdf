/*
 * Adds one service item to an existing bill whose id arrives in the "billId" intent extra. Startup
 * fetches schedule modes and service items together; a successful service fetch picks the first
 * item and then fetches its staff, also picking the first. Each selector fetches its list once
 * into a cache field and afterwards only opens a list dialog over that cache. Choices go into the
 * shared order, and Save posts Mode, ServiceId, BellId and EmpId with the bill id, closing on
 * success. Choosing another service empties the staff cache so staff are fetched again.
 */
package com.wellelor.lang.cashier;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import callback.ResponseCallback;

import com.wellelor.lang.BaseActivity;
import com.wellelor.lang.LoadingDialog;
import com.wellelor.lang.R;
import com.wellelor.lang.beans.BellWayBean;
import com.wellelor.lang.beans.EmpBean;
import com.wellelor.lang.beans.OrderBean;
import com.wellelor.lang.beans.ServiceItemBean;

import app.util.DialogUtils;
import app.util.ToastUtils;

import http.HttpClient;

import loader.BellWayLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前开单增加服务
 */
public class AddBillOrderActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bill to extend, sent as "Id" by submit; null when the intent lacks the extra.
     */
    public String billId;
    /**
     * Fetched option lists; an empty list means not loaded yet, so the select methods fetch
     * instead of opening a dialog. Only empList is ever cleared.
     */
    public ArrayList<ServiceItemBean> serviceItems = new ArrayList<>();
    public ArrayList<EmpBean> empList = new ArrayList<>();
    public ArrayList<BellWayBean> bellWayList = new ArrayList<>();
    /**
     * Collects the current choices; submit sends only Mode, ServiceId, BellId and EmpId, while
     * serName doubles as the "service chosen" flag checked by selectEmp.
     */
    public OrderBean order = new OrderBean();
    public TextView serviceText,empText,bellWayText,modeText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bill_order);
        super.onCreate(savedInstanceState);
        billId = getIntent().getStringExtra("billId");
        findViewById(R.id.mBtSave).setOnClickListener(this);
        findViewById(R.id.mBtCancel).setOnClickListener(this);
        findViewById(R.id.mLlService).setOnClickListener(this);
        findViewById(R.id.mLlEmp).setOnClickListener(this);
        findViewById(R.id.mLlBellWay).setOnClickListener(this);
        findViewById(R.id.mLlMode).setOnClickListener(this);
        empText = (TextView) findViewById(R.id.mTvEmp);
        empText.setText("服务人员：未设置");
        bellWayText = (TextView) findViewById(R.id.mTvBellWay);
        bellWayText.setText("排钟方式：未知");
        serviceText = (TextView) findViewById(R.id.mTvService);
        serviceText.setText("服务项目：未设置");
        modeText = (TextView) findViewById(R.id.mTvMode);
        modeText.setText("模式：当前项目下钟");
        // Mode 1 matches the label above: showModeDialog maps dialog index 0 ("当前项目下钟") to which +
        // 1 = 1.
        order.Mode = 1;
        // Both requests run at the same time; staff are fetched only after the service request
        // succeeds, from inside selectService.
        selectBellWay();
        selectService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtCancel:
                finish();
                break;
            case R.id.mBtSave:
                submit();
                break;
            case R.id.mLlBellWay:
                selectBellWay();
                break;
            case R.id.mLlEmp:
                selectEmp();
                break;
            case R.id.mLlMode:
                showModeDialog();
                break;
            case R.id.mLlService:
                selectService();
                break;
        }
    }

    /**
     * No field is checked before posting: an unset ServiceId or BellId goes as 0 and an unset
     * EmpId as null. Success shows the server message and closes the screen; failure keeps it open
     * for another try. The returned list is not read.
     */
    public final void submit() {
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id",billId);
        params.put("Mode",order.Mode);
        params.put("ServiceId",order.ServiceId);
        params.put("BellId",order.BellId);
        params.put("EmpId",order.EmpId);
        HttpClient.post(getApplicationContext(), "http://shop.example/AppApi/Api/AdditionalItem",params,new ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(getContext(),msg);
            }

            @Override
            public void onSuccess(ArrayList<ServiceItemBean> data, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(getContext(),msg);
                finish();
            }
        });
    }

    /**
     * Uses a local loading dialog so it does not overwrite the shared loadingDialog field, which
     * selectService may be using for the request started alongside it in onCreate.
     */
    public final void selectBellWay(){
        if (bellWayList.size() > 0) {
            showBellWayDialog();
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        new BellWayLoader(getApplicationContext()).load(new BellWayLoader.BellWayCallback() {
            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(),message);
            }

            @Override
            public void onSuccess(ArrayList<BellWayBean> list, int code, String message) {
                loadingDialog.dismiss();
                // An empty result leaves BellId and the label unchanged; the cache stays empty, so
                // the next tap fetches again.
                if (list.size() == 0) {
                    return;
                }
                // The first mode becomes the default, so BellId is set even if the user never
                // opens the picker.
                bellWayList.addAll(list);
                order.BellId = list.get(0).id;
                bellWayText.setText("排钟方式："+list.get(0).mode);
            }
        });
    }

    /**
     * 手工点钟 传入服务耗材id
     */
    public void selectEmp() {
        // With staff cached the dialog opens at once; the service check below applies only before
        // a fetch.
        if (empList.size() > 0) {
            showEmpDialog();
            return;
        }
        // Staff depend on ServiceId, and serName is set only when a service is chosen, so an empty
        // serName means no service yet.
        if (TextUtils.isEmpty(order.serName)) {//当服务项目没有选择时
            ToastUtils.show(context,"请先选择服务项目");
            return;
        }
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("ServiceId",order.ServiceId);
        HttpClient.post(this, "http://shop.example/AppApi/Api/GetManualEmployee", param, new ResponseCallback<ArrayList<EmpBean>>(getApplicationContext()) {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(),msg);
            }

            @Override
            public void onSuccess(ArrayList<EmpBean> data, int code, String msg) {
                loadingDialog.dismiss();
                // A null or empty answer clears the staff choice so no staff from an earlier
                // service is sent; the cache stays empty and the next tap fetches again.
                if (data != null && data.size() > 0) {
                    empList.addAll(data);
                    empText.setText("服务人员："+empList.get(0).EmpName);
                    order.empName = empList.get(0).EmpName;
                    order.EmpId = empList.get(0).empId;
                } else {
                    empText.setText("服务人员：未设置");
                    order.empName = null;
                    order.EmpId = null;
                }
            }
        });
    }

    /**
     * Requests with Id 0; on success the first item becomes the default and selectEmp loads its
     * staff. An empty answer changes nothing, leaving the label at "未设置".
     */
    public final void selectService() {
        if (serviceItems.size() > 0) {
            showServiceDialog();
            return;
        }
        loadingDialog = LoadingDialog.show(getContext());
        loadingDialog.show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("Id",0);
        HttpClient.post(getApplicationContext(), "http://shop.example/AppApi/Api/GetServiceItem", param, new ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(getContext(),msg);
            }

            @Override
            public void onSuccess(ArrayList<ServiceItemBean> data, int code, String msg) {
                loadingDialog.dismiss();
                if (data != null && data.size() > 0) {
                    serviceItems.addAll(data);
                    ServiceItemBean sb = data.get(0);
                    serviceText.setText("服务项目："+ sb.ServiceName);
                    order.serName = sb.ServiceName;
                    order.ServiceId = sb.ServiceId;
                    selectEmp();
                }
            }
        });
    }

    /**
     * Labels are built in list order, so the dialog's which index maps straight back into
     * bellWayList.
     */
    public final void showBellWayDialog(){
        String[] modes = new String[bellWayList.size()];
        for (int i = 0; i < bellWayList.size(); i ++) {
            modes[i] = bellWayList.get(i).mode;
        }
        DialogUtils.showListDialog(getContext(),"请选择", modes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                order.BellId = bellWayList.get(which).id;
                bellWayText.setText("排钟方式："+ bellWayList.get(which).mode);
            }
        });
    }

    /**
     * Same index mapping as the schedule picker, writing the chosen staff's name and empId into
     * order.
     */
    public final void showEmpDialog(){
        String[] itemName = new String[empList.size()];
        for (int i = 0; i < empList.size(); i ++) {
            itemName[i] = empList.get(i).EmpName;
        }
        DialogUtils.showListDialog(getContext(),"选择人员", itemName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                empText.setText("服务人员："+empList.get(which).EmpName);
                order.empName = empList.get(which).EmpName;
                order.EmpId = empList.get(which).empId;
            }
        });
    }

    public final void showModeDialog(){
        final String[] modes = new String[]{"当前项目下钟","立即上钟","排队上钟"};
        DialogUtils.showListDialog(getContext(),"模式选择", modes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                modeText.setText("模式："+modes[which]);
                // Index 0, 1, 2 becomes Mode 1, 2, 3; picking "排队上钟" sends Mode 3.
                order.Mode = which + 1;
            }
        });
    }

    public final void showServiceDialog() {
        String[] itemName = new String[serviceItems.size()];
        for (int i = 0; i < serviceItems.size(); i ++) {
            itemName[i] = serviceItems.get(i).ServiceName;
        }
        DialogUtils.showListDialog(getContext(),"请选择服务项目", itemName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServiceItemBean sb = serviceItems.get(which);
                serviceText.setText("服务项目："+sb.ServiceName);
                order.serName = sb.ServiceName;
                order.ServiceId = sb.ServiceId;
                // Emptying the cache makes selectEmp refetch for the new ServiceId instead of
                // reopening the old list. Until that fetch succeeds order keeps the previous
                // staff, and if it fails that staff stays selected.
                empList.clear();
                selectEmp();
            }
        });
    }
}
