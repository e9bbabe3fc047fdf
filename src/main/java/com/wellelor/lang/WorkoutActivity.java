/*
 * Collects scanned coupon bills into a list and writes them all off in one request. onCreate reads
 * the launch mode, an optional JSON list of bell items and a first bill code, then calls
 * loadWorkOut, which fetches a WorkOutBean from the server and appends it to workOuts. Before
 * appending, it rejects duplicate bill numbers and, in bell mode, beans that match no bell item.
 * The scan menu action comes back through onActivityResult and feeds the scanned string into the
 * same loader. WorkOutAdapter renders workOuts; its buttons call chooseEmployee and chooseBellWay,
 * which edit a bean in place, and submit checks and posts every bean.
 */
package com.wellelor.lang;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;

import callback.ResponseCallback;
import http.HttpClient;
import loader.BellWayLoader;
import loader.EmployeeLoader;

import com.wellelor.lang.beans.BellItemBean;
import com.wellelor.lang.beans.BellWayBean;
import com.wellelor.lang.beans.ManualEmployeeBean;
import com.wellelor.lang.beans.WorkOutBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkoutActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * TYPE_SINGLE and TYPE_BELL are the two launch modes read from the "type" extra; the mode is
     * also sent as "Mode" for each submitted item and decides whether bell-item matching applies.
     */
    public static int TYPE_SINGLE = 0X01;
    public static int TYPE_BELL = 0X02;
    public int type = TYPE_SINGLE;
    /**
     * One bean per loaded bill, in display order; the position arguments used by delete,
     * chooseEmployee and chooseBellWay are indexes into this list.
     */
    public ArrayList<WorkOutBean> workOuts = new ArrayList<>();
    public WorkOutAdapter adapter;
    /**
     * Filled only in bell mode when the "paizhong" extra is non-empty; in single mode it stays
     * null and is only read when type is TYPE_BELL.
     */
    public ArrayList<BellItemBean> bellItems;
    public ListView listView;
    public Button submitButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 matches the one passed to AppUtils.startScan in onOptionsItemSelected;
        // results that carry no data intent are ignored.
        if (requestCode == 20 && data != null) {
            String scanStr = data.getStringExtra("Scan_string");
            // An empty or missing scan string shows a toast instead of querying the server with a
            // blank bill number.
            if (TextUtils.isEmpty(scanStr)) {
                ToastUtils.show(getContext(), "无法识别");
            } else {
                loadWorkOut(scanStr);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_out);
        super.onCreate(savedInstanceState);
        this.setTitle("卡券核销");
        listView = (ListView) findViewById(R.id.mLvWorkout);
        listView.setOnItemClickListener(this);
        adapter = new WorkOutAdapter();
        listView.setAdapter(adapter);
        String workCode = getIntent().getStringExtra("id");
        // The current field value is the fallback, so a missing extra keeps TYPE_SINGLE.
        type = getIntent().getIntExtra("type", type);
        String paiZhongJSON = getIntent().getStringExtra("paizhong");
        if (type == TYPE_BELL && !TextUtils.isEmpty(paiZhongJSON)) {
            bellItems = GsonUtils.parseJsonWithType(paiZhongJSON,
                    new TypeToken<ArrayList<BellItemBean>>() {
                    });
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.createTwoButtonDialog(WorkoutActivity.this.getContext(), null, "您是否要删除这项？", "删除",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position was captured at the long press; removing shifts later
                                // beans down by one, and notifyDataSetChanged rebinds the rows so
                                // their button listeners get the new positions.
                                workOuts.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }, null).show();
                return true;
            }
        });
        submitButton = (Button) this.findViewById(R.id.mBtSumbit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The bill code from the "id" extra becomes the first entry, through the same path that
        // later scans use.
        loadWorkOut(workCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_scan) {
            // From API 23 on, camera permission is checked at run time; if it is not granted, the
            // permission screen opens and no scan starts on this tap, so the user picks scan again
            // after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

                    AppUtils.startPermissionActivity(WorkoutActivity.this, new String[]{Manifest.permission.CAMERA});
                    return true;
                }
            }
            AppUtils.startScan(this, 20);
            return true;
        }
        // Returning false leaves every other menu item unhandled here.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public final void submit() {
        //检查员工有无选择。
        for (int i = 0; i < workOuts.size(); i++) {
            WorkOutBean workOutBean = workOuts.get(i);
            // A bean that still carries the "OnlinePay" employee id, or the matching placeholder
            // name, has no real employee yet; the first such bean stops the submit with a dialog,
            // and nothing is sent.
            if (workOutBean.EmpId.equals("OnlinePay") || workOutBean.EmpName.equals("线上支付")) {
                AppUtils.showKnownDialog(getContext(), " 有卡券未选择员工，请先选择员工后再尝试提交");
                return;
            }
        }
        // In bell mode the coupon count must equal the bell item count; for example, 3 bell items
        // with 2 scanned coupons shows both numbers in a dialog and sends nothing. loadWorkOut
        // only checks that each coupon matches some bell item, not the totals.
        if (type == TYPE_BELL && workOuts.size() != bellItems.size()) {
            DialogUtils.showMessageDialog(getContext(), "消费项目" + bellItems.size() + "个，卡券数" + workOuts.size() + "。数量不匹配，请检查", "知道了", null);
            return;
        }
        // Each bean becomes a map, and the whole array is serialized to one JSON string under the
        // "Parameter" field.
        Object[] jsonArr = new Object[workOuts.size()];
        for (int i = 0; i < workOuts.size(); i++) {
            WorkOutBean workOutBean = workOuts.get(i);
            Map<String, Object> submitItem = new HashMap<>();
            submitItem.put("Mode", this.type);
            submitItem.put("BillNo", workOutBean.BillNo);
            // Single mode sends 0 as the bell item id; bell mode sends the id that loadWorkOut
            // copied from the matching bell item.
            submitItem.put("BellitemId", this.type == TYPE_SINGLE ? 0 : workOutBean.BellitemId);
            submitItem.put("ServiceId", workOutBean.ServiceId);
            submitItem.put("EmpId", workOutBean.EmpId);
            submitItem.put("BellId", workOutBean.BellId);//排钟的方式
            submitItem.put("Qty", workOutBean.Qty);
            jsonArr[i] = submitItem;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("Parameter", GsonUtils.toJson(jsonArr));
        HttpClient.post(this, "http://app.example/AppApi/Api/BuyServiceItemWriteOff", params, new ResponseCallback<String>(this.getApplicationContext()) {
            @Override
            public void onSuccess(String date, int statusCode, String msg) {
                // On success the screen closes; on failure only a toast is shown and the list is
                // kept for another attempt.
                ToastUtils.show(WorkoutActivity.this.getApplicationContext(), "核销成功");
                WorkoutActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                ToastUtils.show(WorkoutActivity.this.getApplicationContext(), msg);
            }
        });
    }

    /**
     * The server reply is handled asynchronously in the callback, so the duplicate and bell checks
     * run against the list as it is when each reply arrives.
     */
    public final void loadWorkOut(String workCode) {    //加载数据
        HashMap<String, Object> params = new HashMap<>();
        params.put("BillNo", workCode);
        HttpClient.post(this, "http://app.example/AppApi/Api/GetBuyServiceItem", params, new ResponseCallback<WorkOutBean>(this) {
            @Override
            public void onSuccess(WorkOutBean model, int statusCode, String msg) {
                // A null model is ignored without any message.
                if (model != null) {
                    for (int i = 0; i < workOuts.size(); i++) {
                        WorkOutBean workOutBean = workOuts.get(i);
                        // Bill numbers are compared against every bean already listed; scanning
                        // the same code twice shows a dialog the second time and leaves the list
                        // unchanged.
                        if (model.BillNo.equals(workOutBean.BillNo)) {
                            DialogUtils.showMessageDialog(WorkoutActivity.this.getContext(), "卡券已在列表中，请勿重复扫码", "知道了", null);
                            return;
                        }
                    }
                    //如果是排钟
                    boolean canAdd = false;
                    if (type == TYPE_BELL) {
                        for (int j = 0; j < bellItems.size(); j++) {
                            BellItemBean bellItemBean = bellItems.get(j);
                            // A bell item matches when both its ServiceId equals the coupon's and
                            // its ClockQty equals the coupon's Qty; the first match wins, and its
                            // Id is stored on the bean for submit.
                            if (bellItemBean.ServiceId == model.ServiceId && bellItemBean.ClockQty == model.Qty) {
                                canAdd = true;
                                model.BellitemId = bellItemBean.Id;
                                break;
                            }
                        }
                        if (!canAdd) {
                            DialogUtils.showMessageDialog(WorkoutActivity.this.getContext(), "此卡券和消费项目不一致，请扫对应券码", "知道了", null);
                            return;
                        }
                    }
                    workOuts.add(model);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                ToastUtils.show(WorkoutActivity.this.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Row taps do nothing; editing goes through the row's buttons and deletion through a long
     * press.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reads workOuts directly, so any code that changes the list must call notifyDataSetChanged
     * afterwards.
     */
    public class WorkOutAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so the view lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_work_out, null);
                holder = new ViewHolder();
                holder.serviceName = (TextView) convertView.findViewById(R.id.tv_service_item);
                holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.couponText = (TextView) convertView.findViewById(R.id.tv_coupon_amount);
                holder.employeeButton = (Button) convertView.findViewById(R.id.tv_employee);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.qtyText = (TextView) convertView.findViewById(R.id.tv_qty);
                holder.bellNameButton = (Button) convertView.findViewById(R.id.tv_bellname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WorkOutBean workOutBean = (WorkOutBean) getItem(position);
            holder.serviceName.setText(workOutBean.ServiceName);
            holder.amountText.setText("" + workOutBean.Amount);
            holder.couponText.setText("" + workOutBean.Preferential);
            // An "OnlinePay" EmpId marks a bean with no chosen employee; the button then shows a
            // prompt instead of the name.
            boolean isOnLine = workOutBean.EmpId.equals("OnlinePay");
            holder.employeeButton.setText(isOnLine ? "请选择员工" : workOutBean.EmpName);
            holder.employeeButton.setContentDescription("员工姓名: " + workOutBean.EmpName);
            holder.qtyText.setText("" + workOutBean.Qty);
            holder.timeText.setText(workOutBean.CreateTime);
            holder.bellNameButton.setText(workOutBean.BellName);
            holder.bellNameButton.setContentDescription("排钟方式: " + workOutBean.BellName);
            // Listeners are set on every bind because a recycled row may now show a different
            // position.
            holder.employeeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseEmployee(position);
                }
            });
            holder.bellNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseBellWay(position);
                }
            });
            // The row's content description joins every label and value, so accessibility services
            // read the whole row as one item.
            StringBuilder sb = new StringBuilder();
            sb.append("服务项目:" + holder.serviceName.getText().toString());
            sb.append("员工姓名:" + (isOnLine ? "请选择员工" : workOutBean.EmpName));
            sb.append("排钟方式:" + holder.bellNameButton.getText().toString());
            sb.append("钟数:" + holder.qtyText.getText().toString());
            sb.append("支付金额:" + holder.amountText.getText().toString());
            sb.append("优惠金额:" + holder.couponText.getText().toString());
            sb.append("购买时间:" + holder.timeText.getText().toString());
            convertView.setContentDescription(sb.toString());
            return convertView;
        }

        @Override
        public int getCount() {
            return workOuts.size();
        }

        @Override
        public Object getItem(int position) {
            return workOuts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change when an earlier row is removed.
            return position;
        }

        public class ViewHolder {
            public TextView serviceName;
            public TextView amountText;
            public TextView couponText;
            public Button employeeButton;
            public TextView timeText;
            public TextView qtyText;
            public Button bellNameButton;
        }
    }

    /**
     * Loads the bell modes, lists their mode names in a dialog, and copies the picked name and id
     * onto the bean at position; submit later sends that id as BellId.
     */
    public final void chooseBellWay(final int position) {
        new BellWayLoader(getContext()).load(new BellWayLoader.BellWayCallback() {
            @Override
            public void onSuccess(final ArrayList<BellWayBean> employees, int statusCode, String message) {
                String[] items = new String[employees.size()];
                for (int i = 0; i < employees.size(); i++) {
                    items[i] = employees.get(i).mode;
                }
                DialogUtils.showListDialog(WorkoutActivity.this.getContext(), "请选择", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        workOuts.get(position).BellName = employees.get(which).mode;
                        workOuts.get(position).BellId = employees.get(which).id;
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(WorkoutActivity.this.getApplicationContext(), message);
            }
        });
    }

    /**
     * Loads employees, lists their names, and writes the picked name and id onto the bean at
     * position, replacing the "OnlinePay" placeholder so the employee check in submit passes.
     */
    public final void chooseEmployee(final int position) {
        new EmployeeLoader(getContext()).load(new EmployeeLoader.EmployeeCallback() {
            @Override
            public void onLoaded(final ArrayList<ManualEmployeeBean> employees, int statusCode, String message) {
                String[] items = new String[employees.size()];
                for (int i = 0; i < employees.size(); i++) {
                    items[i] = employees.get(i).EmpName;
                }
                DialogUtils.showListDialog(WorkoutActivity.this.getContext(), "员工选择", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        workOuts.get(position).EmpName = employees.get(which).EmpName;
                        workOuts.get(position).EmpId = employees.get(which).empId;
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int statusCode, String message) {
                ToastUtils.show(WorkoutActivity.this.getApplicationContext(), message);
            }
        });
    }
}
