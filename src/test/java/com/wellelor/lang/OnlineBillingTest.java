package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.AppApiData;

/** Online billing (在线开单): rooms, hand tags, staff reserved row by row, opening the bill. */
public class OnlineBillingTest extends AppTestBase {

    @Test
    public void opensBillFromMenuAndItShowsOnBellBoard() {
        MainActivity main = login("13800000001", "123456");
        OnlineBillingActivity a = start(OnlineBillingActivity.class, openMenuEntry(main, "在线开单"));
        assertEquals("102", detail(a, R.id.online_billing_room));
        assertEquals("A01", detail(a, R.id.online_billing_handle));
        assertEquals("足浴", detail(a, R.id.online_billing_service_item));
        assertEquals("点钟", detail(a, R.id.online_billing_bill));
        assertEquals("赵敏", detail(a, R.id.online_billing_emps));
        click(a, R.id.online_billing_service_item);
        pick(1);
        dropdown(a, R.id.online_billing_room, 1);
        dropdown(a, R.id.online_billing_handle, 2);
        click(a, R.id.clock);
        pick(2);
        dropdown(a, R.id.online_billing_emps, 2);
        click(a, R.id.online_billing_add_item);
        assertTrue(employee("1006").reserved);
        assertEquals("赵敏", detail(a, R.id.online_billing_emps));
        click(a, R.id.online_billing_add_item);
        assertEquals(2, a.billingList.getChildCount());
        a.billingList.getChildAt(1).performClick();
        idle();
        alert().findViewById(R.id.two_button_alert_ok).performClick();
        idle();
        assertEquals(1, a.billingList.getChildCount());
        assertEquals("孙倩", ((TextView) a.billingList.getChildAt(0).findViewById(R.id.billing_online_server)).getText().toString());
        assertFalse(employee("1004").reserved);
        click(a, R.id.online_billing_save);
        assertEquals("开单成功", alertText());
        alert().findViewById(R.id.single_button_alert_ok).performClick();
        idle();
        assertTrue(a.isFinishing());
        AppApiData.BellItem opened = last();
        assertEquals("1006", opened.EmpId);
        assertEquals(2, opened.ServiceId);
        assertEquals(1.5, opened.ClockQty, 0.001);
        assertEquals("VIP1", opened.roomName);
        assertEquals(3, opened.HandId);
        assertFalse(employee("1006").reserved);

        BillCheckOutActivity board = start(BillCheckOutActivity.class, openMenuEntry(main, "排钟结账"));
        click(board, R.id.billpay_service_state_tab);
        ListView list = board.serviceList;
        String bill = opened.BillNo.substring(opened.BillNo.length() - 3);
        assertTrue(rowText(list, list.getAdapter().getCount() - 1).startsWith("单号:" + bill + ";状态:上钟;员工:孙倩;项目:推拿;房间:VIP1;"));
    }

    @Test
    public void fullRoomIsRefusedAndBillStaysOpenForChanges() {
        OnlineBillingActivity a = open();
        int bells = shop().bellItems.size();
        click(a, R.id.online_billing_add_item);
        click(a, R.id.online_billing_add_item);
        assertEquals(2, a.billingList.getChildCount());
        click(a, R.id.online_billing_save);
        assertEquals("房间102没有位置", alertText());
        alert().findViewById(R.id.single_button_alert_ok).performClick();
        idle();
        assertFalse(a.isFinishing());
        assertEquals(bells, shop().bellItems.size());
        assertTrue(employee("1004").reserved && employee("1005").reserved);
    }

    @Test
    public void withoutRoomsAndHandsTheirRowsStayHiddenAndLeavingReleasesStaff() {
        shop().settings.put("isHand", "0");
        shop().settings.put("isRoomManager", "0");
        login("13800000001", "123456");
        ActivityController<OnlineBillingActivity> c = Robolectric.buildActivity(OnlineBillingActivity.class).setup();
        idle();
        OnlineBillingActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.online_billing_room).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.online_billing_handle).getVisibility());
        click(a, R.id.online_billing_add_item);
        assertEquals("", ((TextView) a.billingList.getChildAt(0).findViewById(R.id.billing_online_room)).getText().toString());
        assertTrue(employee("1004").reserved);
        c.pause().stop().destroy();
        idle();
        assertFalse(employee("1004").reserved);
    }

    @Test
    public void withoutBillingPermissionTheScreenCloses() {
        for (AppApiData.User u : hosts().api.data.users) {
            u.permissions.remove("1025");
            u.permissions.remove("1027");
        }
        OnlineBillingActivity a = open();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有排钟开单权限,无法操作", shadowOf(d).getMessage().toString());
        assertFalse(a.saveButton.isEnabled());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private OnlineBillingActivity open() {
        login("13800000001", "123456");
        return start(OnlineBillingActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnlineBillingActivity.class));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private void dropdown(Activity a, int row, int item) {
        click(a, row);
        DropdownListDialog d = (DropdownListDialog) a.getFragmentManager().findFragmentByTag("DropDownDialogue");
        d.listContainer.getChildAt(item).performClick();
        idle();
    }

    private static String detail(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewWithTag("detail")).getText().toString();
    }

    private static String rowText(ListView list, int position) {
        ViewGroup cells = list.getAdapter().getView(position, null, list).findViewById(R.id.billpay_service_statecell_layout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            text.append(((TextView) cells.getChildAt(i)).getText());
        }
        return text.toString().replace("\n", "");
    }

    private static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d.findViewById(R.id.single_button_alert_mag) != null
                    || d.findViewById(R.id.two_button_alert_mag) != null)) {
                return d;
            }
        }
        throw new AssertionError("no alert shown");
    }

    private static String alertText() {
        Dialog d = alert();
        TextView message = d.findViewById(R.id.single_button_alert_mag);
        return (message != null ? message : (TextView) d.findViewById(R.id.two_button_alert_mag)).getText().toString();
    }

    private AppApiData.Shop shop() {
        return hosts().api.data.shop(1);
    }

    private AppApiData.Employee employee(String empId) {
        return AppApiData.employee(shop(), empId);
    }

    private AppApiData.BellItem last() {
        return shop().bellItems.get(shop().bellItems.size() - 1);
    }
}
