/*
 * Loads appointment orders from the server, sorts them into a waiting tab and a confirmed tab, and
 * offers per-order actions through list menus. Control starts in checkOrderStatus, called on
 * resume, from the refresh button and after each successful action; it checks one setting through
 * ConfigLoader and either loads the log or falls back to checkPermission, which checks a second
 * setting. loadAppointmentLog replaces allOrders, and filterOrders copies the orders matching
 * tabType into filteredOrders, the list the adapter shows. Row clicks open a menu by tab, and each
 * action posts the order Id and, on success, reruns checkOrderStatus so the list reloads.
 */
package fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellelor.lang.LangApplication;
import com.wellelor.lang.LoadingDialog;
import com.wellelor.lang.R;
import com.wellelor.lang.beans.OrderBean;
import com.wellelor.lang.order.OrderModifyActivity;
import com.wellelor.lang.order.OrderNewActivity;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;

import http.HttpClient;

import callback.ResponseCallback;

import config.ConfigLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists appointment orders, split into a waiting tab and a confirmed tab.
 */
public class OrderListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * Its text is set to "无权限" when checkPermission's setting is disabled.
     */
    private TextView emptyView;

    /**
     * Created in onActivityCreated; on any message it dismisses and clears progressDialog.
     */
    private ActivityHandler handler = null;


    /**
     * Shown in place of refreshLayout when there is nothing to list; filterOrders and
     * loadAppointmentLog always set the two to opposite visibilities.
     */
    private LinearLayout emptyLayout;

    /**
     * Visible only after checkOrderStatus finds its setting enabled; hidden when that setting is
     * disabled.
     */
    private Button addOrderButton;

    private Button refreshButton;

    /**
     * Set in onActivityCreated and used as the context for toasts and for the callbacks of the
     * action requests, so those must not run before the activity is created.
     */
    private LangApplication app;

    /**
     * Gates row clicks and the visibility of each row's menu and call buttons; it is set true only
     * in checkOrderStatus's enabled branch, and both branches of checkPermission set it false.
     */
    private boolean hasPermission;

    private OrderAdapter adapter;

    private RadioGroup tabGroup;

    private RadioButton waitConfirmButton;

    private RadioButton confirmedButton;

    private RadioButton thirdRadioButton;

    private RadioButton fourthRadioButton;

    private SwipeRefreshLayout refreshLayout;

    /**
     * The full list from the last successful load; cleared when a load returns nothing and when a
     * cancel succeeds.
     */
    private ArrayList<OrderBean> allOrders = new ArrayList<OrderBean>();

    /**
     * Orders from allOrders that match tabType, in the same order; it backs the adapter, so list
     * positions index into it.
     */
    private ArrayList<OrderBean> filteredOrders = new ArrayList<OrderBean>();

    /**
     * Each request assigns a new dialog here, and its callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    private LoadingDialog progressDialog = null;

    /**
     * 1 selects the waiting tab (State 1) and 2 the confirmed tab (State 2); any other value
     * leaves filteredOrders empty and makes row clicks do nothing.
     */
    private int tabType = 1;


    /**
     * Marks the customer as arrived; on success it shows a toast and reruns checkOrderStatus,
     * which reloads the list, and on failure it shows the server's message.
     */
    private void confirmArrival(final OrderBean bean) {
        progressDialog = LoadingDialog.show(getActivity());
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Id", bean.Id);
        HttpClient.post(getActivity(), "https://server.example/AppApi/Api/ConfirmAppointmentToStore", param, new ResponseCallback<String>(app) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtils.show(app, strMsg);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String data, int code, String message) {
                ToastUtils.show(app, "已确认到店");
                progressDialog.dismiss();
                checkOrderStatus();
            }
        });
    }

    /**
     * Accepts a waiting appointment by posting its Id, then reloads through checkOrderStatus the
     * same way confirmArrival does.
     */
    private void confirmAppointment(final OrderBean bean) {
        progressDialog = LoadingDialog.show(getActivity());
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Id", bean.Id);
        HttpClient.post(getActivity(), "https://server.example/AppApi/Api/ConfirmAppointment", param, new ResponseCallback<String>(app) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtils.show(app, strMsg);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String data, int code, String message) {
                ToastUtils.show(app, "确认预约成功");
                progressDialog.dismiss();
                checkOrderStatus();
            }
        });
    }

    /**
     * Fetches every order with an empty parameter map; both callbacks stop the swipe spinner and
     * dismiss the dialog, so pull-to-refresh and button-triggered loads end the same way.
     */
    public void loadAppointmentLog() {
        progressDialog = LoadingDialog.show(getActivity());
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        HttpClient.post(getActivity(), "https://server.example/AppApi/Api/GetAppointmentLog", param, new ResponseCallback<ArrayList<OrderBean>>(getActivity()) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                refreshLayout.setRefreshing(false);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(ArrayList<OrderBean> data, int code, String message) {
                refreshLayout.setRefreshing(false);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A null or empty result clears allOrders, shows the empty layout and returns.
                if (data == null || data.size() == 0) {
                    allOrders.clear();
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);

                    return;
                }
                // Showing the list here is provisional: filterOrders hides it again when no order
                // matches the tab, for example 3 orders all in State 2 while tabType is 1.
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                allOrders.clear();
                allOrders.addAll(data);
                filterOrders();
            }
        });
    }

    /**
     * Reached only from checkOrderStatus's disabled branch; when this second setting is enabled it
     * still leaves hasPermission false and loads the log, so orders are listed with row buttons
     * hidden and clicks ignored.
     */
    private void checkPermission() {
        new ConfigLoader(getActivity()).load("1024", new ConfigLoader.ConfigCallback() {
            @Override
            public void onDisabled(String error, int errno, String data) {
                hasPermission = false;
                emptyView.setText("无权限");
            }

            @Override
            public void onEnabled(String result, int errno, String data) {
                hasPermission = false;
                loadAppointmentLog();
            }
        });
    }

    /**
     * Entry point for every reload; it decides both whether the add and refresh buttons show and
     * whether hasPermission becomes true before the log loads.
     */
    private void checkOrderStatus() {
        new ConfigLoader(getActivity()).load("1023", new ConfigLoader.ConfigCallback() {
            @Override
            public void onDisabled(String error, int errno, String data) {
                // checkPermission only starts a load here, so the layout changes below apply
                // first; if that load succeeds, loadAppointmentLog shows the list again.
                checkPermission();
                addOrderButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEnabled(String result, int errno, String data) {
                hasPermission = true;
                refreshButton.setVisibility(View.VISIBLE);
                addOrderButton.setVisibility(View.VISIBLE);
                loadAppointmentLog();
            }
        });
    }

    /**
     * Takes the order chosen when the menu opened, so a reload before the user answers does not
     * change which order is cancelled.
     */
    private void showCancelDialog(final OrderBean bean) {
        DialogUtils.createTwoButtonDialog(getActivity(),
                null, "确定要取消该订单吗?", "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消订单操作
                cancelAppointment(bean);
            }
        }, null).show();
    }

    /**
     * i is a position in filteredOrders; the dialog's which value 0 to 3 follows the order of the
     * menus array.
     */
    private void showConfirmedMenu(final int i) {
        // The bean is captured when the menu opens and every entry uses it.
        final OrderBean bean = filteredOrders.get(i);
        String[] menus = new String[]{"确认到店", "修改预约", "取消预约", "拨打电话"};
        DialogUtils.showListDialog(getActivity(), "功能菜单", menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showArrivalDialog(bean);
                        break;
                    case 1:
                        // The edit screen receives the whole bean under the "data" extra, so
                        // OrderBean must be Serializable or Parcelable for this call to compile.
                        Intent intent = new Intent(getActivity(), OrderModifyActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                        break;
                    case 2:
                        showCancelDialog(bean);
                        break;
                    case 3:
                        callPhone(bean.Phone);
                        break;
                }
            }
        });
    }

    /**
     * Only the "是" button has a listener, and it calls confirmAppointment; "否" just closes the
     * dialog.
     */
    private void showAcceptDialog(final OrderBean bean) {
        DialogUtils.createTwoButtonDialog(getActivity(),
                null, "您确认接受预约吗?", "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmAppointment(bean);
            }
        }, null).show();
    }

    private void showArrivalDialog(final OrderBean bean) {
        DialogUtils.createTwoButtonDialog(getActivity(),
                null, "请确认客户已经到达门店?", "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmArrival(bean);
            }
        }, null).show();
    }

    /**
     * Shared by the list's row click and each row's menu button, so both paths obey the same
     * hasPermission and tab checks.
     */
    private void onOrderItemClick(int position) {
        if (!hasPermission)
            return;
        switch (this.tabType) {
            case 1:
                showWaitingMenu(position);
                break;
            case 2:
                showConfirmedMenu(position);
                break;
            default:
                break;
        }
    }

    /**
     * Same as showConfirmedMenu except that the first entry asks to accept the appointment instead
     * of confirming arrival.
     */
    private void showWaitingMenu(final int i) {
        final OrderBean bean = filteredOrders.get(i);
        String[] menus = new String[]{"确认预约", "修改预约", "取消预约", "拨打电话"};
        DialogUtils.showListDialog(getActivity(), "功能菜单", menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showAcceptDialog(bean);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), OrderModifyActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                        break;
                    case 2:
                        showCancelDialog(bean);
                        break;
                    case 3:
                        callPhone(bean.Phone);
                        break;
                }
            }
        });
    }

    /**
     * Maps the checked radio button to tabType; if neither is checked, tabType keeps its previous
     * value, 1 at start, before refiltering.
     */
    private void syncTabState() {
        if (waitConfirmButton.isChecked()) {
            tabType = 1;
        }
        if (confirmedButton.isChecked()) {
            tabType = 2;
        }
        filterOrders();
    }

    /**
     * Rebuilds filteredOrders from allOrders by State and tabType, then notifies the adapter and
     * switches between the empty layout and the list.
     */
    private void filterOrders() {
        filteredOrders.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < allOrders.size(); i++) {
            OrderBean orderBean = allOrders.get(i);
            switch (this.tabType) {
                case 1:
                    // 待确认
                    if (orderBean.State == 1) {
                        filteredOrders.add(orderBean);
                    }
                    break;
                case 2:
                    // 已确认
                    if (orderBean.State == 2) {
                        filteredOrders.add(orderBean);
                    }
                    break;
                default:
                    break;
            }
        }
        adapter.notifyDataSetChanged();
        // Example: with tabType 2 and allOrders in States 1, 1 and 2, one row remains, so the list
        // shows and the empty layout hides.
        emptyLayout.setVisibility(filteredOrders.size() == 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(filteredOrders.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the selected and unselected backgrounds between the two tab buttons, then refilters
     * through syncTabState.
     */
    public void onTabChanged(int checkId) {
        filteredOrders.clear();
        waitConfirmButton.setBackgroundResource(checkId == waitConfirmButton.getId() ? R.drawable.round_bg_select : R.drawable.round_bg_unselect);
        confirmedButton.setBackgroundResource(checkId == confirmedButton.getId() ? R.drawable.round_bg_select : R.drawable.round_bg_unselect);
        syncTabState();
        adapter.notifyDataSetChanged();
    }


    /**
     * handler and app are assigned here, after onViewCreated has already wired the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.order));
        handler = new ActivityHandler(this);
        app = (LangApplication) getActivity().getApplication();
    }

    /**
     * Adding opens OrderNewActivity, and onResume reloads the list when the user comes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtAddOrder:
                startActivity(new Intent(getActivity(), OrderNewActivity.class));
                break;
            case R.id.mBtRefresh:
                checkOrderStatus();
                break;
        }
    }

    /**
     * The swipe gesture reloads only the log and skips both setting checks, so hasPermission and
     * the button visibility stay as they were.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        loadAppointmentLog();
    }

    /**
     * Runs on every return to the fragment, including after the new-order and edit screens close,
     * so their changes show.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkOrderStatus();
    }

    /**
     * The adapter must be set before syncTabState, because filterOrders calls
     * adapter.notifyDataSetChanged; on an empty allOrders this first pass shows the empty layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.mTvEmpty);
        listView = (ListView) view.findViewById(R.id.mLvOrder);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.mLlEmpty);
        addOrderButton = (Button) view.findViewById(R.id.mBtAddOrder);
        refreshButton = (Button) view.findViewById(R.id.mBtRefresh);
        addOrderButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSRLayout);
        tabGroup = (RadioGroup) view.findViewById(R.id.mRgTab);
        waitConfirmButton = (RadioButton) view.findViewById(R.id.mRbWaitConfirm);
        confirmedButton = (RadioButton) view.findViewById(R.id.mRbConfirmed);
        tabGroup.setOnCheckedChangeListener(this);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.main_clor, R.color.main_clor, R.color.main_clor);
        refreshLayout.setOnRefreshListener(this);
        syncTabState();
    }

    /**
     * Without the CALL_PHONE grant it opens the permission screen and returns without dialing, so
     * the user has to tap again once it is granted.
     */
    private void callPhone(String phone) {
        // The runtime CALL_PHONE check applies on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                String[] perms = {Manifest.permission.CALL_PHONE};
                AppUtils.startPermissionActivity(getActivity(), perms);

                return;
            }
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getActivity(), "没有可拨打的号码");
            return;
        }
        // ACTION_CALL places the call directly instead of opening the dialer.
        Intent phoneIntent = new Intent(
                "android.intent.action.CALL", Uri.parse("tel:" + phone));
        startActivity(phoneIntent);
    }

    /**
     * Cancels the order on the server; on success it empties both lists and notifies the adapter
     * so the row disappears at once, before checkOrderStatus reloads.
     */
    private void cancelAppointment(OrderBean bean) {
        progressDialog = LoadingDialog.show(getActivity());
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Id", bean.Id);
        HttpClient.post(getActivity(), "https://server.example/AppApi/Api/CancelAppointment", param, new ResponseCallback<String>(app) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtils.show(app, strMsg);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String data, int code, String message) {
                ToastUtils.show(app, "取消成功");
                progressDialog.dismiss();
                filteredOrders.clear();
                allOrders.clear();
                adapter.notifyDataSetChanged();
                checkOrderStatus();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onTabChanged(checkedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onOrderItemClick(position);
    }

    /**
     * Reads filteredOrders directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    public class OrderAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return filteredOrders.size();
        }

        @Override
        public OrderBean getItem(int position) {
            return filteredOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position and says nothing about the order's Id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows; the holder saves repeated findViewById lookups on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order, null);
                holder = new ViewHolder();
                holder.custNameView = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhone);
                holder.serviceNameView = (TextView) convertView.findViewById(R.id.tvSerName);
                holder.empNameView = (TextView) convertView.findViewById(R.id.tvEmpName);
                holder.qtyView = (TextView) convertView.findViewById(R.id.tvQty);
                holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
                holder.menuButton = (ImageButton) convertView.findViewById(R.id.btMenu);
                holder.billView = (TextView) convertView.findViewById(R.id.tvBill);
                holder.callButton = (ImageButton) convertView.findViewById(R.id.btCall);
                holder.remarkView = (TextView) convertView.findViewById(R.id.tvRemark);
                holder.payWayView = (TextView) convertView.findViewById(R.id.tvPayWay);
                holder.confirmView = (TextView) convertView.findViewById(R.id.tvConfirm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderBean bean = getItem(position);
            // Empty fields fall back to placeholder text, and the phone number is shown only in
            // masked form from AppUtils.maskPhone.
            holder.custNameView.setText(getString(R.string.order_user_name_des, TextUtils.isEmpty(bean.CustName) ? "未知" : bean.CustName));
            holder.phoneView.setText(getString(R.string.order_phone_des, (TextUtils.isEmpty(bean.Phone) ? "未提供" : AppUtils.maskPhone(bean.Phone))));
            holder.serviceNameView.setText(getString(R.string.order_ser_name_des, bean.serName));
            holder.empNameView.setText(getString(R.string.order_emp_name_des, bean.empName));
            holder.qtyView.setText(getString(R.string.order_qty_des, "" + bean.Qty));
            holder.timeView.setText(getString(R.string.order_time_des, bean.AppointTime));
            holder.billView.setText(getString(R.string.order_bill_des, bean.BellName));
            holder.payWayView.setText(getString(R.string.order_pay_des, (!TextUtils.isEmpty(bean.PayName) ? bean.PayName : "未知")));
            holder.remarkView.setText(getString(R.string.order_remark_des, (TextUtils.isEmpty(bean.Remarks) ? "无" : bean.Remarks)));
            holder.confirmView.setText(getString(R.string.order_confirm_des, (!TextUtils.isEmpty(bean.Confirm) ? bean.Confirm : "无")));
            // The position is stored in the tag because rows are recycled; the listener reads it
            // at click time, so a reused row acts on the order it currently shows.
            holder.menuButton.setTag(position);
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    onOrderItemClick(position);
                }
            });
            holder.callButton.setTag(position);
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    callPhone(filteredOrders.get(position).Phone);
                }
            });
            // Without hasPermission both buttons are hidden, which matches onOrderItemClick
            // ignoring the click.
            holder.menuButton.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
            holder.callButton.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public class ViewHolder {
            TextView custNameView;
            TextView phoneView;
            TextView serviceNameView;
            TextView timeView;
            TextView qtyView;
            ImageButton menuButton;
            TextView billView;
            TextView confirmView;
            TextView payWayView;

            ImageButton callButton;
            TextView remarkView;
            TextView empNameView;
        }
    }

    /**
     * Holds the fragment through a WeakReference so that pending messages do not keep it alive.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<OrderListFragment> activityRef = null;

        public ActivityHandler(OrderListFragment act) {
            activityRef = new WeakReference<OrderListFragment>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been garbage collected, in which case the message is
            // dropped.
            OrderListFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Clearing the field after dismissing means a later message does nothing until another
            // request assigns a new dialog.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
        }
    }
}
