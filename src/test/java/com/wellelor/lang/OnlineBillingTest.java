/*
 * Drives OnlineBillingActivity through Robolectric against the shop data from AppTestBase. Each
 * test logs in, opens the billing screen, and works its choosers and buttons. It then checks the
 * bill rows, the alerts, the shop's bell items and each employee's reserved flag. Adding a row
 * marks its employee reserved, while removing the row or leaving the screen clears the flag, so
 * the tests check it after those steps. The first test follows a saved bill onto the bell board of
 * BillCheckOutActivity. The others cover a full room, an empty bill, a shop without rooms or hand
 * tags, and users lacking billing permissions.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.AppApiData;

/** Online billing (在线开单): rooms, hand tags, staff reserved row by row, opening the bill. */
public class OnlineBillingTest extends AppTestBase {

    @Test
    public void opensBillFromMenuAndItShowsOnBellBoard() {
        MainActivity main = login("13800000001", "123456");
        OnlineBillingActivity a = start(OnlineBillingActivity.class, openMenuEntry(main, "在线开单"));
        // The choosers start on these defaults from the seeded shop. The picks below are indexes
        // into the same lists.
        assertEquals("102", choice(a.findViewById(R.id.online_billing_room)));
        assertEquals("A01", choice(a.findViewById(R.id.online_billing_handle)));
        assertEquals("足浴", choice(a.findViewById(R.id.online_billing_service_item)));
        assertEquals("点钟", choice(a.findViewById(R.id.online_billing_bill)));
        assertEquals("赵敏", choice(a.findViewById(R.id.online_billing_emps)));
        // The service item and the clock kind open a dialog, so they are chosen with pick(index)
        // after the click. The other choosers take pick(activity, view, index).
        click(a, R.id.online_billing_service_item);
        pick(1);
        pick(a, a.findViewById(R.id.online_billing_room), 1);
        pick(a, a.findViewById(R.id.online_billing_handle), 2);
        click(a, R.id.clock);
        pick(2);
        pick(a, a.findViewById(R.id.online_billing_emps), 2);
        // The first row takes employee 1006, who becomes reserved. The employee chooser then falls
        // back to 赵敏 for the next row.
        click(a, R.id.online_billing_add_item);
        assertTrue(employee("1006").reserved);
        assertEquals("赵敏", choice(a.findViewById(R.id.online_billing_emps)));
        // This second row uses the default employee. Removing it by clicking row 1 and confirming
        // leaves only the 孙倩 row, and it must release 1004, that row's employee.
        click(a, R.id.online_billing_add_item);
        assertEquals(2, a.billingList.getChildCount());
        click(a.billingList.getChildAt(1));
        confirm();
        assertEquals(1, a.billingList.getChildCount());
        assertEquals("孙倩", ((TextView) a.billingList.getChildAt(0).findViewById(R.id.billing_online_server)).getText().toString());
        assertFalse(employee("1004").reserved);
        // Saving opens the bill, and the screen finishes only after the success alert is
        // confirmed. The new bell item is then the last in the shop's list.
        click(a, R.id.online_billing_save);
        assertEquals("开单成功", alertText());
        confirm();
        assertTrue(a.isFinishing());
        AppApiData.BellItem opened = last();
        assertEquals("1006", opened.EmpId);
        assertEquals(2, opened.ServiceId);
        assertEquals(1.5, opened.ClockQty, 0.001);
        assertEquals("VIP1", opened.roomName);
        assertEquals(3, opened.HandId);
        // Once the bill is open, the reservation the row held is released.
        assertFalse(employee("1006").reserved);

        // The bell board lists the bill under its service-state tab. Only the last three
        // characters of BillNo appear as the 单号, so the expected row prefix is built from them,
        // followed by the server, item and room chosen above.
        BillCheckOutActivity board = start(BillCheckOutActivity.class, openMenuEntry(main, "排钟结账"));
        click(board, R.id.billpay_service_state_tab);
        ListView list = board.serviceList;
        String bill = opened.BillNo.substring(opened.BillNo.length() - 3);
        assertTrue(boardRow(list, list.getAdapter().getCount() - 1).startsWith("单号:" + bill + ";状态:上钟;员工:孙倩;项目:推拿;房间:VIP1;"));
    }

    /**
     * Two rows on the default room 102 exceed its places. Saving is refused with a message naming
     * the room, no bell item is added, the screen stays open, and both employees 1004 and 1005
     * stay reserved.
     */
    @Test
    public void fullRoomIsRefusedAndBillStaysOpenForChanges() {
        OnlineBillingActivity a = open();
        // The bell count is taken before saving so the refusal can be shown to add nothing.
        int bells = shop().bellItems.size();
        click(a, R.id.online_billing_add_item);
        click(a, R.id.online_billing_add_item);
        assertEquals(2, a.billingList.getChildCount());
        click(a, R.id.online_billing_save);
        assertEquals("房间102没有位置", alertText());
        confirm();
        assertFalse(a.isFinishing());
        assertEquals(bells, shop().bellItems.size());
        assertTrue(employee("1004").reserved && employee("1005").reserved);
    }

    /**
     * Saving with no rows is refused, and both the save and add buttons must be enabled again once
     * the alert is confirmed.
     */
    @Test
    public void refusedEmptyBillLeavesItsButtonsUsable() {
        OnlineBillingActivity a = open();
        click(a, R.id.online_billing_save);
        assertEquals("请先添加开单项目", alertText());
        confirm();
        assertTrue(a.saveButton.isEnabled() && a.addItemButton.isEnabled());
    }

    @Test
    public void withoutRoomsAndHandsTheirRowsStayHiddenAndLeavingReleasesStaff() {
        // Setting isHand and isRoomManager to "0" hides the room and hand tag choosers, and a new
        // row's room text is empty.
        shop().settings.put("isHand", "0");
        shop().settings.put("isRoomManager", "0");
        login("13800000001", "123456");
        // The activity is built through its own controller so the test can pause, stop and destroy
        // it. Leaving the screen must release the employee that the unsaved row reserved.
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
        // Permissions 1025 and 1027 are removed from every seeded user. The screen then shows the
        // refusal with saving disabled, and its positive button closes the screen.
        for (AppApiData.User u : hosts().api.data.users) {
            u.permissions.remove("1025");
            u.permissions.remove("1027");
        }
        OnlineBillingActivity a = open();
        assertEquals("您没有排钟开单权限,无法操作", message());
        assertFalse(a.saveButton.isEnabled());
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    /**
     * Logs in as the default user and starts the billing screen with an empty intent.
     */
    private OnlineBillingActivity open() {
        login("13800000001", "123456");
        return launch(OnlineBillingActivity.class, new Intent());
    }

    private AppApiData.Employee employee(String empId) {
        return AppApiData.employee(shop(), empId);
    }

    /**
     * Returns the most recently added bell item, which after a save is the bill just opened.
     */
    private AppApiData.BellItem last() {
        return shop().bellItems.get(shop().bellItems.size() - 1);
    }
}
