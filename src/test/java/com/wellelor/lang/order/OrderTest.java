/*
 * Drives MainActivity's appointments tab against the in-memory AppApiData of shop 1 under
 * Robolectric, then checks both the screen and the changed data. Each test logs in through openTab
 * and acts through row menus, dialogs and the new or modify activity. It reads the outcome from
 * toasts, freshly bound list rows and the Appointment records that appointment looks up by id. The
 * seeded data start with appointment 1 waiting (State 1) and appointment 2 confirmed (State 2), so
 * the pending list opens with one row.
 */
package com.wellelor.lang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellelor.lang.AppTestBase;
import com.wellelor.lang.MainActivity;
import com.wellelor.lang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.AppApiData;

/** Appointments (预约): the tab's list and its actions, a new appointment and a changed one. */
public class OrderTest extends AppTestBase {

    @Test
    public void appointmentsAreConfirmedArrivedAndCancelledFromTheTab() {
        // A long service name checks that the row still carries the whole text.
        appointment(1).serName = "中药足浴加肩颈推拿九十分钟";
        MainActivity main = openTab();
        ListView list = main.findViewById(R.id.mLvOrder);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(list, 0, R.id.tvCustName).contains("王先生"));
        assertTrue(text(list, 0, R.id.tvSerName).contains("中药足浴加肩颈推拿九十分钟"));
        assertTrue(text(list, 0, R.id.tvRemark).contains("靠窗"));
        menu(list, 0, 0);
        confirm("您确认接受预约吗?");
        assertEquals("确认预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, appointment(1).State);
        // Once confirmed, appointment 1 leaves the pending list, where it was the only row.
        assertEquals(0, list.getAdapter().getCount());
        click(main, R.id.mRbConfirmed);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is appointment 1, as arriving it below shows; 李娜 is employee 1002, the same id as
        // the logged-in user.
        assertTrue(text(list, 0, R.id.tvConfirm).contains("李娜"));
        menu(list, 0, 0);
        confirm("请确认客户已经到达门店?");
        assertEquals("已确认到店", ShadowToast.getTextOfLatestToast());
        assertEquals(3, appointment(1).State);
        // Once it has arrived, appointment 1 drops out of the confirmed list, and 李女士's
        // appointment 2 moves up to row 0.
        assertTrue(text(list, 0, R.id.tvCustName).contains("李女士"));
        menu(list, 0, 2);
        // The cancel dialog stays open while appointment 1 goes back to confirmed and the list
        // reloads, which puts it at row 0 again. The asserts below show that the cancel still hits
        // appointment 2, the one chosen when the menu opened, not whatever row 0 now holds.
        appointment(1).State = 2;
        click(main, R.id.mBtRefresh);
        confirm("确定要取消该订单吗?");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, appointment(2).State);
        assertEquals(2, appointment(1).State);
    }

    @Test
    public void newAppointmentNeedsAFutureTimeAndIsSubmitted() {
        MainActivity main = openTab();
        click(main, R.id.mBtAddOrder);
        OrderNewActivity a = next(main, OrderNewActivity.class);
        // The form starts on shop 1's first service item and first employee.
        assertEquals("服务项目：足浴", text(a, R.id.mTvService));
        assertEquals("服务人员：张伟", text(a, R.id.mTvEmp));
        click(a, R.id.mBtSave);
        assertEquals("日期时间选择不合法，请选择大于当前时间", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(a, R.id.mLlDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // %tF formats the Calendar as yyyy-MM-dd, and the label ends in a space.
        assertEquals("预约日期：" + String.format("%tF", tomorrow) + " ", text(a, R.id.mTvDate));
        type(a, R.id.mEtPhone, "13911112222");
        type(a, R.id.mEtName, "赵女士");
        type(a, R.id.mEtRemark, "带孩子");
        click(a, R.id.mBtSave);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The seeded appointments took ids 1 and 2 from appointmentSeq, so this one is 3.
        AppApiData.Appointment added = appointment(3);
        assertEquals(1, added.State);
        assertEquals("13911112222", added.Phone);
        assertEquals("赵女士", added.CustName);
        assertEquals("带孩子", added.Remarks);
        assertEquals("张伟", added.empName);
        assertTrue(added.AppointTime.startsWith(String.format("%tF", tomorrow)));
    }

    @Test
    public void modifiedAppointmentSavesTheEditedCustomerAndService() {
        MainActivity main = openTab();
        menu(main.findViewById(R.id.mLvOrder), 0, 1);
        OrderModifyActivity a = next(main, OrderModifyActivity.class);
        assertEquals("13912345678", text(a, R.id.mEtPhone));
        click(a, R.id.mLlEmp);
        pick(2);
        assertEquals("服务人员：孙倩", text(a, R.id.mTvEmp));
        click(a, R.id.mLlService);
        pick(2);
        // Choosing a service empties the activity's emps, yet the saved empName below is still 孙倩.
        assertTrue(a.emps.isEmpty());
        type(a, R.id.mEtPhone, "13900001111");
        type(a, R.id.mEtName, "王总");
        type(a, R.id.mEtRemark, "改到楼上");
        click(a, R.id.mBtSave);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        AppApiData.Appointment changed = appointment(1);
        assertEquals("13900001111", changed.Phone);
        assertEquals("王总", changed.CustName);
        assertEquals("改到楼上", changed.Remarks);
        assertEquals("采耳", changed.serName);
        assertEquals("孙倩", changed.empName);
    }

    @Test
    public void permissionsDecideBetweenActionsReadOnlyAndNoList() {
        // Index 2 is user 1002, the only seeded user with phone 13800000001, which openTab logs in
        // with.
        AppApiData.User user = hosts().api.data.users.get(2);
        // Without 1023 the list still loads, but the add button, the row's menu button and the row
        // menu all go away.
        user.permissions.remove("1023");
        MainActivity main = openTab();
        ListView list = main.findViewById(R.id.mLvOrder);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.mBtAddOrder).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btMenu).getVisibility());
        Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(null, 0, 0);
        idle();
        // A row click shows no new alert dialog, so the latest one is still the same object.
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        // With 1024 gone as well, the list is replaced by the 无权限 text once the tab is shown again
        // after a switch away.
        user.permissions.remove("1024");
        main.selectTab(3);
        idle();
        main.selectTab(1);
        idle();
        assertEquals("无权限", text(main, R.id.mTvEmpty));
    }

    private MainActivity openTab() {
        MainActivity main = login("13800000001", "123456");
        main.selectTab(1);
        idle();
        return main;
    }

    /** Opens row position's 功能菜单 and picks entry item. */
    private void menu(ListView list, int position, int item) {
        // The position doubles as the row id, and idle() lets the menu dialog appear before pick
        // chooses from it.
        list.performItemClick(null, position, position);
        idle();
        pick(item);
    }

    private void confirm(String text) {
        assertEquals(text, message());
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(ListView list, int position, int id) {
        // Binds a fresh row with no view to recycle, so it reads what the adapter holds now.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private AppApiData.Appointment appointment(int id) {
        // Searches shop 1's live list, so changes made through the server show here; an unknown id
        // gives null.
        for (AppApiData.Appointment a : hosts().api.data.shop(1).appointments) {
            if (a.Id == id) {
                return a;
            }
        }
        return null;
    }
}
