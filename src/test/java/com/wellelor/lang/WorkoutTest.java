package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiData;

/** Coupon write-off (卡券核销): vouchers bought online, scanned, given an employee and redeemed. */
public class WorkoutTest extends AppTestBase {

    @Test
    public void scannedVoucherGetsEmployeeAndIsWrittenOff() {
        MainActivity main = login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = openMenuEntry(main, "扫码核销");
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Result code 20 with Scan_string returns the code to MainActivity, which then opens
        // WorkoutActivity in single mode with that id.
        shadowOf(main).receiveResult(scan, 20, new Intent().putExtra("Scan_string", "KQ10001"));
        idle();
        WorkoutActivity a = next(main, WorkoutActivity.class);
        assertEquals("KQ10001", a.getIntent().getStringExtra("id"));
        assertEquals(WorkoutActivity.TYPE_SINGLE, a.getIntent().getIntExtra("type", 0));
        assertEquals("足浴", text(a, 0, R.id.tv_service_item));
        assertEquals("88.0", text(a, 0, R.id.tv_amount));
        // A voucher without an employee shows the prompt "请选择员工" until one is picked.
        assertEquals("请选择员工", text(a, 0, R.id.tv_employee));
        click(row(a, 0).findViewById(R.id.tv_employee));
        // Choice 2 is the employee with id 1004, and the write-off stores that id on the voucher.
        pick(2);
        assertEquals("赵敏", text(a, 0, R.id.tv_employee));
        click(a.submitButton);
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        AppApiData.Voucher v = voucher("KQ10001");
        assertTrue(v.used);
        assertEquals("1004", v.EmpId);
    }

    @Test
    public void emptyUsedAndRepeatedScansAndMissingEmployeeAreRefused() {
        WorkoutActivity a = open(WorkoutActivity.TYPE_SINGLE, "KQ10001", "");
        // An empty scan is unrecognised and a used voucher is refused. A code already in the list
        // is refused with a message, leaving one row.
        scan(a, "");
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
        scan(a, "KQ10003");
        assertEquals("卡券KQ10003已核销", ShadowToast.getTextOfLatestToast());
        scan(a, "KQ10001");
        assertEquals("卡券已在列表中，请勿重复扫码", message());
        assertEquals(1, a.workOuts.size());
        click(a.submitButton);
        // Submitting while any row lacks an employee is refused, and the voucher stays unused.
        assertEquals(" 有卡券未选择员工，请先选择员工后再尝试提交", message());
        assertFalse(voucher("KQ10001").used);
    }

    @Test
    public void bellModeMatchesVouchersToTheBillsEntries() {
        AppApiData.Shop shop = hosts().api.data.shop(1);
        // Adds a voucher KQ20001 that fits neither bill entry, so scanning it is refused below.
        hosts().api.data.addVoucher(shop, "KQ20001", 3, 1, 40, 0, "1004", "赵敏", System.currentTimeMillis());
        WorkoutActivity a = open(WorkoutActivity.TYPE_BELL, "KQ10002",
                "[{\"Id\":1,\"ServiceId\":1,\"ClockQty\":1.0},{\"Id\":2,\"ServiceId\":2,\"ClockQty\":1.0}]");
        assertEquals("李娜", text(a, 0, R.id.tv_employee));
        click(a.submitButton);
        // Submitting with 2 entries but 1 voucher is refused.
        assertEquals("消费项目2个，卡券数1。数量不匹配，请检查", message());
        scan(a, "KQ20001");
        assertEquals("此卡券和消费项目不一致，请扫对应券码", message());
        scan(a, "KQ10001");
        click(row(a, 1).findViewById(R.id.tv_employee));
        pick(4);
        click(a.submitButton);
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        // KQ10002 ends up tied to entry 2. Both entries are marked "是" in InAdvance once written
        // off.
        assertEquals(2, voucher("KQ10002").BellitemId);
        assertEquals("1006", voucher("KQ10001").EmpId);
        assertEquals("是", AppApiData.bellItem(shop, 1).InAdvance);
        assertEquals("是", AppApiData.bellItem(shop, 2).InAdvance);
    }

    private WorkoutActivity open(int type, String id, String paizhong) {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return launch(WorkoutActivity.class, new Intent().putExtra("id", id).putExtra("type", type).putExtra("paizhong", paizhong));
    }

    /**
     * Builds a fresh row view from the adapter on each call, so reads show current data and clicks
     * go through the listeners the adapter sets.
     */
    private static View row(WorkoutActivity a, int position) {
        return a.adapter.getView(position, null, a.listView);
    }

    private static String text(WorkoutActivity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    /**
     * Searches the current shop's vouchers by BillNo and returns null if there is no match.
     */
    private AppApiData.Voucher voucher(String code) {
        for (AppApiData.Voucher v : shop().vouchers) {
            if (v.BillNo.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
