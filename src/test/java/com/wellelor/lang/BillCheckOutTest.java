package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellelor.lang.cashier.AddBillOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AppApiData;

/** The bell board: employee rotation, running services, adding a service and the switch to online billing. */
public class BillCheckOutTest extends AppTestBase {

    @Test
    public void rotationSkipsStopsAndMovesStaff() {
        BillCheckOutActivity a = open();
        assertEquals("排钟编号:1;姓名:张伟 上钟;轮数:1;性别:男;", row(a.staffList, 0));
        assertEquals("排钟编号:6;姓名:周杰 停牌;轮数:0;性别:男;", row(a.staffList, 5));
        staffMenu(a, 2, 0);
        assertEquals("赵敏跳轮成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.staffList, 5).startsWith("排钟编号:3;姓名:赵敏 待钟;"));
        staffMenu(a, 0, 2);
        assertEquals("当前员工是第一个，无法上移", ShadowToast.getTextOfLatestToast());
        staffMenu(a, 5, 3);
        assertEquals("当前员工是最后一个，无法下移", ShadowToast.getTextOfLatestToast());
        staffMenu(a, 1, 2);
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.staffList, 0).contains("李娜"));
        assertEquals("1002", AppApiData.rotation(hosts().api.data.shop(1)).get(0).EmpId);
        staffMenu(a, 3, 1);
        assertEquals("孙倩停牌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.staffList, 3).contains("孙倩 停牌"));
        a.staffList.performItemClick(null, 3, 3);
        assertEquals("取消停牌", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
        pick(1);
        assertEquals("孙倩取消停牌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.staffList, 3).contains("孙倩 待钟"));
    }

    @Test
    public void runningServicePausesGetsClocksAndTimeAndEnds() {
        BillCheckOutActivity a = openServices();
        assertTrue(row(a.serviceList, 0).matches("单号:001;状态:上钟;员工:张伟;项目:足浴;房间:101;开始:.*;已用时间:30分钟;"));
        assertEquals("单号:003;状态:排队;员工:孙倩;项目:采耳;", row(a.serviceList, 4).replaceAll("房间.*", ""));
        act(a, 0, R.id.billpay_service_alert_pause);
        assertEquals("暂停成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.serviceList, 0).contains("状态:暂停;"));
        act(a, 0, R.id.billpay_service_alert_continue);
        assertTrue(row(a.serviceList, 0).contains("状态:上钟;"));
        act(a, 0, R.id.billpay_service_alert_add_clock);
        pick(1);
        assertEquals("确认加1.0个钟吗？", message());
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("加钟成功，共2.0个钟", ShadowToast.getTextOfLatestToast());
        assertEquals(196, bell(1).Amount, 0.001);
        act(a, 0, R.id.billpay_service_alert_update_time);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入增加或者减少的时间,单位分钟", ShadowToast.getTextOfLatestToast());
        act(a, 0, R.id.billpay_service_alert_update_time);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext)).setText("15");
        button(AlertDialog.BUTTON_POSITIVE);
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(row(a.serviceList, 0).endsWith("已用时间:45分钟;"));
        act(a, 1, R.id.billpay_service_alert_bentiao_bill);
        assertEquals("您确定本条下钟吗？", message());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.two_button_alert_ok).performClick();
        idle();
        assertTrue(row(a.serviceList, 1).contains("状态:已下钟;"));
        act(a, 0, R.id.billpay_service_alert_bendan_bill);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.two_button_alert_ok).performClick();
        idle();
        assertTrue(row(a.serviceList, 0).contains("状态:已下钟;"));
        assertEquals(2, bell(1).StateId);
    }

    @Test
    public void cancelAsksFirstAndBillsAreReplacedMergedAndSplit() {
        BillCheckOutActivity a = openServices();
        act(a, 0, R.id.billpay_service_alert_cancel);
        assertTrue(message().matches("该项目已服务3\\d分钟，确定要取消吗？"));
        button(AlertDialog.BUTTON_POSITIVE);
        assertNull(bell(1));
        assertTrue(row(a.serviceList, 0).contains("员工:李娜;"));
        act(a, 0, R.id.billpay_service_alert_change_item);
        pick(2);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a.serviceList, 0).contains("项目:采耳;"));
        act(a, 0, R.id.billpay_service_alert_split_item);
        assertEquals("当前订单只有一条数据，不支持拆分", ShadowToast.getTextOfLatestToast());
        act(a, 0, R.id.billpay_service_alert_merge_item);
        pickStarting("单号:002;");
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        String target = bell(3).BillNo;
        assertEquals(target, bell(2).BillNo);
        act(a, 0, R.id.billpay_service_alert_split_item);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("拆分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(target, bell(2).BillNo);
        assertTrue(!target.equals(bell(4).BillNo));
    }

    @Test
    public void queuedEntryStartsNoEarlierThanNow() {
        BillCheckOutActivity a = openServices();
        act(a, 4, R.id.billpay_service_alert_up_clock);
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(0, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("修改的时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        act(a, 4, R.id.billpay_service_alert_up_clock);
        ((TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateTime(23, 59);
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("上钟时间已改为\\d{4}-\\d\\d-\\d\\d 23:59:59"));
        assertTrue(bell(5).StartTime.endsWith(" 23:59:59"));
    }

    @Test
    public void addServiceToRunningBill() {
        BillCheckOutActivity a = openServices();
        act(a, 0, R.id.billpay_service_alert_addition_item);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("billId"));
        List<AppApiData.ServiceItem> items = new ArrayList<>(hosts().api.data.shop(1).serviceItems);
        hosts().api.data.shop(1).serviceItems.clear();
        AddBillOrderActivity add = Robolectric.buildActivity(AddBillOrderActivity.class, intent).setup().get();
        idle();
        add.findViewById(R.id.mLlEmp).performClick();
        assertEquals("请先选择服务项目", ShadowToast.getTextOfLatestToast());
        hosts().api.data.shop(1).serviceItems.addAll(items);
        add.findViewById(R.id.mLlService).performClick();
        idle();
        assertEquals("服务项目：足浴", ((TextView) add.findViewById(R.id.mTvService)).getText().toString());
        assertEquals("服务人员：张伟", ((TextView) add.findViewById(R.id.mTvEmp)).getText().toString());
        add.findViewById(R.id.mLlEmp).performClick();
        pick(2);
        add.findViewById(R.id.mBtSave).performClick();
        idle();
        assertEquals("追加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        AppApiData.BellItem added = bell(6);
        assertEquals("1004", added.EmpId);
        assertEquals(8, added.StateId);
        assertEquals(bell(1).BillNo, added.BillNo);
        assertTrue(bell(1).Additional);
    }

    @Test
    public void toolbarSwitchesToOnlineBilling() {
        BillCheckOutActivity a = open();
        shadowOf(a).clickMenuItem(R.id.paizhong_order);
        assertEquals(OnlineBillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private BillCheckOutActivity open() {
        Intent intent = openMenuEntry(login("13800000001", "123456"), "排钟结账");
        BillCheckOutActivity a = Robolectric.buildActivity(BillCheckOutActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private BillCheckOutActivity openServices() {
        BillCheckOutActivity a = open();
        a.findViewById(R.id.billpay_service_state_tab).performClick();
        idle();
        return a;
    }

    /** One row of a board list as the screen shows it, its cells joined. */
    private static String row(ListView list, int position) {
        ViewGroup cells = list.getAdapter().getView(position, null, list).findViewById(R.id.billpay_service_statecell_layout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            text.append(((TextView) cells.getChildAt(i)).getText());
        }
        return text.toString().replace("\n", "");
    }

    private void staffMenu(BillCheckOutActivity a, int position, int item) {
        a.staffList.performItemClick(null, position, position);
        pick(item);
    }

    /** Taps a service row and the button of the operation dialog. */
    private void act(BillCheckOutActivity a, int position, int button) {
        a.serviceList.performItemClick(null, position, position);
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("BillCheckOutOperation");
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    private void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private void pickStarting(String prefix) {
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().startsWith(prefix)) {
                pick(i);
                return;
            }
        }
        throw new AssertionError("no item " + prefix);
    }

    private void button(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    private static String message() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView custom = d.findViewById(R.id.two_button_alert_mag);
        return custom != null ? custom.getText().toString() : shadowOf(d).getMessage().toString();
    }

    private AppApiData.BellItem bell(int id) {
        return AppApiData.bellItem(hosts().api.data.shop(1), id);
    }
}
