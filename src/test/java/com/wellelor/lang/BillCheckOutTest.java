/*
 * Robolectric tests that log in, open the bell board and drive it through list taps, dialog
 * buttons and toolbar items. Each test checks the visible rows, toasts and dialog messages, and
 * also the shop records kept by AppApiData, which hold the server side of each action. Most tests
 * start from open() or openServices(). The checkout tests continue through checkout() or
 * readCard(), which open the payment screen for bill 002 from the service tab. Several tests
 * change shop records before or between steps, such as clearing a list or setting a balance, to
 * reach a refusal path.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.wellelor.lang.cashier.AddBillOrderActivity;
import com.wellelor.lang.cashier.WxQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.AppApiData;

/** 排钟结账: employee rotation, running services, adding a service, checkout by cash, pay method or member card, bell change, the switch to online billing. */
public class BillCheckOutTest extends AppTestBase {

    @Test
    public void rotationSkipsStopsAndMovesStaff() {
        BillCheckOutActivity a = open();
        // Board rows are read back as text: row 0 is on duty with one round, and row 5 is a
        // stopped card with zero rounds.
        assertEquals("排钟编号:1;姓名:张伟 上钟;轮数:1;性别:男;", boardRow(a.staffList, 0));
        assertEquals("排钟编号:6;姓名:周杰 停牌;轮数:0;性别:男;", boardRow(a.staffList, 5));
        // Menu entry 0 on a staff row skips a round, so the skipped employee 赵敏 moves from
        // position 2 to the last row, 5.
        staffMenu(a, 2, 0);
        assertEquals("赵敏跳轮成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.staffList, 5).startsWith("排钟编号:3;姓名:赵敏 待钟;"));
        // Entry 2 moves an employee up and entry 3 moves one down; at the matching end of the list
        // each only shows a toast and moves nothing.
        staffMenu(a, 0, 2);
        assertEquals("当前员工是第一个，无法上移", ShadowToast.getTextOfLatestToast());
        staffMenu(a, 5, 3);
        assertEquals("当前员工是最后一个，无法下移", ShadowToast.getTextOfLatestToast());
        // Moving 李娜 up from row 1 puts her first on screen and also first in the server's
        // rotation, which now starts with EmpId 1002.
        staffMenu(a, 1, 2);
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.staffList, 0).contains("李娜"));
        assertEquals("1002", AppApiData.rotation(shop()).get(0).EmpId);
        // Entry 1 stops the card; on a stopped employee the same slot reads 取消停牌, so picking entry
        // 1 again lifts the stop and the row returns to 待钟.
        staffMenu(a, 3, 1);
        assertEquals("孙倩停牌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.staffList, 3).contains("孙倩 停牌"));
        a.staffList.performItemClick(null, 3, 3);
        assertEquals("取消停牌", latest().getListView().getAdapter().getItem(1));
        pick(1);
        assertEquals("孙倩取消停牌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.staffList, 3).contains("孙倩 待钟"));
    }

    @Test
    public void runningServicePausesGetsClocksAndTimeAndEnds() {
        BillCheckOutActivity a = openServices();
        // Row 0 is bill 001, on duty with 30 minutes used; row 4 is the queued bill 003, whose
        // room and later fields are cut off before comparing.
        assertTrue(boardRow(a.serviceList, 0).matches("单号:001;状态:上钟;员工:张伟;项目:足浴;房间:101;开始:.*;已用时间:30分钟;"));
        assertEquals("单号:003;状态:排队;员工:孙倩;项目:采耳;", boardRow(a.serviceList, 4).replaceAll("房间.*", ""));
        // Pause and continue switch the state text between 暂停 and 上钟.
        act(a, 0, R.id.billpay_service_alert_pause);
        assertEquals("暂停成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.serviceList, 0).contains("状态:暂停;"));
        act(a, 0, R.id.billpay_service_alert_continue);
        assertTrue(boardRow(a.serviceList, 0).contains("状态:上钟;"));
        // Adding clocks picks 1.0 from a list and asks for confirmation; after that, bell 1 has
        // 2.0 clocks worth 196.
        act(a, 0, R.id.billpay_service_alert_add_clock);
        pick(1);
        assertEquals("确认加1.0个钟吗？", message());
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("加钟成功，共2.0个钟", ShadowToast.getTextOfLatestToast());
        assertEquals(196, bell(1).Amount, 0.001);
        // Confirming an empty minutes field only shows a prompt. With 15 typed, two positive
        // presses are needed before the used time goes from 30 to 45 minutes.
        act(a, 0, R.id.billpay_service_alert_update_time);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入增加或者减少的时间,单位分钟", ShadowToast.getTextOfLatestToast());
        act(a, 0, R.id.billpay_service_alert_update_time);
        ((EditText) latest().findViewById(R.id.edittext)).setText("15");
        button(AlertDialog.BUTTON_POSITIVE);
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(boardRow(a.serviceList, 0).endsWith("已用时间:45分钟;"));
        // 本条下钟 ends only the tapped row, while 本单下钟 ends the whole bill of row 0 and sets bell 1's
        // StateId to 2.
        act(a, 1, R.id.billpay_service_alert_bentiao_bill);
        assertEquals("您确定本条下钟吗？", message());
        confirm();
        assertTrue(boardRow(a.serviceList, 1).contains("状态:已下钟;"));
        act(a, 0, R.id.billpay_service_alert_bendan_bill);
        confirm();
        assertTrue(boardRow(a.serviceList, 0).contains("状态:已下钟;"));
        assertEquals(2, bell(1).StateId);
    }

    @Test
    public void cancelAsksFirstAndBillsAreReplacedMergedAndSplit() {
        BillCheckOutActivity a = openServices();
        // Cancelling a running item first shows how long it has run, somewhere in the thirties of
        // minutes. Bell 1 is removed only after the positive button, and row 0 then belongs to 李娜.
        act(a, 0, R.id.billpay_service_alert_cancel);
        assertTrue(message().matches("该项目已服务3\\d分钟，确定要取消吗？"));
        button(AlertDialog.BUTTON_POSITIVE);
        assertNull(bell(1));
        assertTrue(boardRow(a.serviceList, 0).contains("员工:李娜;"));
        // Changing the item picks list entry 2, and row 0 then shows 采耳.
        act(a, 0, R.id.billpay_service_alert_change_item);
        pick(2);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boardRow(a.serviceList, 0).contains("项目:采耳;"));
        // Splitting is refused while the bill holds a single item, so the bill is merged first and
        // split afterwards.
        act(a, 0, R.id.billpay_service_alert_split_item);
        assertEquals("当前订单只有一条数据，不支持拆分", ShadowToast.getTextOfLatestToast());
        // Merging picks the bill whose row starts with 单号:002; afterwards bells 2 and 3 share one
        // BillNo.
        act(a, 0, R.id.billpay_service_alert_merge_item);
        pickStarting("单号:002;");
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        String target = bell(3).BillNo;
        assertEquals(target, bell(2).BillNo);
        // Splitting off list entry 2 keeps bell 2 on the merged bill and gives bell 4 a different
        // BillNo.
        act(a, 0, R.id.billpay_service_alert_split_item);
        shadowOf(latest()).clickOnItem(2);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("拆分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(target, bell(2).BillNo);
        assertTrue(!target.equals(bell(4).BillNo));
    }

    @Test
    public void queuedEntryStartsNoEarlierThanNow() {
        BillCheckOutActivity a = openServices();
        // up_clock on the queued row 4 opens a TimePickerDialog; 00:00 falls before the current
        // time and is refused.
        act(a, 4, R.id.billpay_service_alert_up_clock);
        TimePickerDialog picker = (TimePickerDialog) latest();
        picker.updateTime(0, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("修改的时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        act(a, 4, R.id.billpay_service_alert_up_clock);
        ((TimePickerDialog) latest()).updateTime(23, 59);
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("上钟时间已改为\\d{4}-\\d\\d-\\d\\d 23:59:59"));
        assertTrue(bell(5).StartTime.endsWith(" 23:59:59"));
    }

    @Test
    public void addServiceToRunningBill() {
        BillCheckOutActivity a = openServices();
        // The add-item action starts AddBillOrderActivity carrying billId 1, the bill of row 0.
        act(a, 0, R.id.billpay_service_alert_addition_item);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("billId"));
        // The service list is emptied before the screen starts and restored afterwards, to reach
        // the guard that asks for a service before an employee can be chosen.
        List<AppApiData.ServiceItem> items = new ArrayList<>(shop().serviceItems);
        shop().serviceItems.clear();
        AddBillOrderActivity add = start(AddBillOrderActivity.class, intent);
        add.findViewById(R.id.mLlEmp).performClick();
        assertEquals("请先选择服务项目", ShadowToast.getTextOfLatestToast());
        shop().serviceItems.addAll(items);
        // Choosing a service fills in 足浴 and 张伟; picking entry 2 in the employee list then
        // replaces him with the employee whose EmpId is 1004.
        click(add, R.id.mLlService);
        assertEquals("服务项目：足浴", text(add, R.id.mTvService));
        assertEquals("服务人员：张伟", text(add, R.id.mTvEmp));
        add.findViewById(R.id.mLlEmp).performClick();
        pick(2);
        click(add, R.id.mBtSave);
        // Saving closes the screen and records bell 6 on bell 1's bill with StateId 8. It also
        // marks bell 1 as Additional.
        assertEquals("追加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        AppApiData.BellItem added = bell(6);
        assertEquals("1004", added.EmpId);
        assertEquals(8, added.StateId);
        assertEquals(bell(1).BillNo, added.BillNo);
        assertTrue(bell(1).Additional);
    }

    @Test
    public void emptyBellWayListClosesItsProgress() {
        BillCheckOutActivity a = openServices();
        act(a, 0, R.id.billpay_service_alert_addition_item);
        // bellWays is cleared before the screen starts, so it loads an empty list; no
        // LoadingDialog may be left showing afterwards.
        shop().bellWays.clear();
        start(AddBillOrderActivity.class, shadowOf(a).getNextStartedActivity());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
    }

    @Test
    public void toolbarSwitchesToOnlineBilling() {
        BillCheckOutActivity a = open();
        // The paizhong_order toolbar item starts OnlineBillingActivity and finishes the board.
        shadowOf(a).clickMenuItem(R.id.paizhong_order);
        assertEquals(OnlineBillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wholeBillPaidInCashWithCoupon() {
        BillPayServiceStateActivity pay = checkout().get();
        // Bill 002 starts at a cash total of 226.00.
        assertEquals("226.00", text(pay, R.id.billpay_service_checkout_cash_totol_edit));
        // An 11-digit phone number lists its coupons. Entry 1 of the coupon picker is worth 15.0,
        // so the message shows 226.00 minus 15.0 = 211.0.
        type(pay, R.id.mEtPhoneNumber, "13700000000");
        click(pay, R.id.mBtQueryCoupons);
        assertEquals("足浴立减10元\n面值：10.0元", text(pay, R.id.mTvManualCashCoupon));
        click(pay, R.id.mTvManualCashCoupon);
        pick(1);
        click(pay, R.id.billpay_service_checkout_cash_submit);
        assertEquals("本次消费金额为226.00元\n优惠券金额为15.0元\n优惠后金额为211.0元", message());
        confirm();
        // On success, bell 3 is marked paid in advance, bell 4 gets PayId 1 and StateId 4, and the
        // shop's third coupon is flagged used. Confirming the success message finishes the screen.
        assertEquals("结账成功", message());
        assertEquals("是", bell(3).InAdvance);
        assertEquals(1, bell(4).PayId);
        assertEquals(4, bell(4).StateId);
        assertTrue(shop().coupons.get(2).used);
        confirm();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void onlinePayMethodWaitsForPayment() {
        BillPayServiceStateActivity pay = checkout().get();
        // Picking pay method 1 and confirming creates a QR payment of 226. Bill 002 stays unpaid
        // until the order is flagged paid and later(1600) runs; then bell 3 gets PayId 2 and the
        // order is marked used.
        click(pay, R.id.cash_payMethod);
        pick(1);
        click(pay, R.id.billpay_service_checkout_cash_submit);
        confirm();
        AppApiData.PayOrder order = qrPayment(226);
        assertEquals("否", bell(3).InAdvance);
        order.paid = true;
        later(1600);
        assertEquals("结账成功", message());
        assertEquals(2, bell(3).PayId);
        assertTrue(order.used);
    }

    @Test
    public void refusedCashCheckoutClosesItsProgress() {
        BillPayServiceStateActivity pay = checkout().get();
        // Coupons are queried for one phone number, which is then changed to another before
        // submitting; the server refuses this with 优惠券不可用.
        type(pay, R.id.mEtPhoneNumber, "13700000000");
        click(pay, R.id.mBtQueryCoupons);
        type(pay, R.id.mEtPhoneNumber, "13700000001");
        click(pay, R.id.billpay_service_checkout_cash_submit);
        confirm();
        assertEquals("优惠券不可用", message());
        // After the refusal no LoadingDialog may still be showing, the submit button must be
        // enabled again, and bell 3 must still be unpaid.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
        assertTrue(pay.cashSubmitButton.isEnabled());
        assertEquals("否", bell(3).InAdvance);
    }

    @Test
    public void shortPhoneAsksForElevenDigits() {
        BillPayServiceStateActivity pay = checkout().get();
        // Seven digits are refused with a toast asking for 11, before any coupon query.
        type(pay, R.id.mEtPhoneNumber, "1370000");
        click(pay, R.id.mBtQueryCoupons);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCardPaysWithCoupon() {
        // clips is filled while the screen runs and is compared at the end with the spoken
        // amounts.
        List<Integer> clips = voiceClips();
        BillPayServiceStateActivity pay = readCard("80001", R.id.billpay_service_state_vip_read_card);
        assertEquals("陈静", text(pay, R.id.billpay_service_state_vip_name));
        // Card 80001 shows 180.80, which is 80% of 226.00. Its 20.0 coupon brings the charge to
        // 160.8, leaving 1039.20 on the card.
        assertEquals("180.80", text(pay, R.id.billpay_service_state_vip_cash_totol_edit));
        assertEquals("满100减20\n面值：20.0元", text(pay, R.id.mTvManualVipCoupon));
        type(pay, R.id.billpay_service_state_vip_password, "111111");
        click(pay, R.id.billpay_service_checkout_vip_submit);
        assertTrue(message().endsWith("优惠后金额为160.8元\n消费后余额为1039.20元"));
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("结账成功", message());
        assertEquals(1039.2, member(1, "80001").Amount, 0.001);
        assertTrue(shop().coupons.get(0).used);
        assertEquals("是", bell(4).InAdvance);
        // Success also starts WxQRCodeActivity, and the sounds are checked only after
        // later(10000).
        assertEquals(WxQRCodeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        later(10000);
        // The clips speak the charge 160.8 and then the balance 1039.2, one Chinese digit or unit
        // at a time, between an opening phrase, a balance phrase and a closing phrase.
        assertEquals(Arrays.asList(R.raw.bencishoufeijine, R.raw.yi, R.raw.bai, R.raw.liu, R.raw.shi, R.raw.dian, R.raw.ba, R.raw.yuan,
                R.raw.kaneiyue, R.raw.yi, R.raw.qian, R.raw.ling, R.raw.san, R.raw.shi, R.raw.jiu, R.raw.dian, R.raw.er, R.raw.yuan,
                R.raw.xiexieguanglin), clips);
    }

    @Test
    public void remoteCardPaysFromItsOwnShop() {
        // The remote read button loads card 90001 from shop 2. After paying 180.80, shop 2 holds a
        // balance of 619.2 for the card, and bill 002 is paid.
        BillPayServiceStateActivity pay = readCard("90001", R.id.billpay_service_state_vip_read_card_remote);
        assertEquals("郑浩", text(pay, R.id.billpay_service_state_vip_name));
        assertEquals("180.80", text(pay, R.id.billpay_service_state_vip_cash_totol_edit));
        type(pay, R.id.billpay_service_state_vip_password, "444444");
        click(pay, R.id.billpay_service_checkout_vip_submit);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("结账成功", message());
        assertEquals(619.2, member(2, "90001").Amount, 0.001);
        assertEquals("是", bell(3).InAdvance);
    }

    @Test
    public void shortBalanceOffersTopUpAndOverdraws() {
        // The balance of card 80002 is set to 100 before reading it; the card shows 203.40, which
        // is 90% of 226.00.
        member(1, "80002").Amount = 100;
        BillPayServiceStateActivity pay = readCard("80002", R.id.billpay_service_state_vip_read_card);
        assertEquals("203.40", text(pay, R.id.billpay_service_state_vip_cash_totol_edit));
        type(pay, R.id.billpay_service_state_vip_password, "222222");
        click(pay, R.id.billpay_service_checkout_vip_submit);
        // The shortfall message sets the 226.0 charge against the 100.00 balance and asks for the
        // 126.00 difference.
        assertEquals("会员刘洋\n卡内余额100.00元\n消费226.0元\n补差价金额126.00元\n", message());
        // The neutral button opens TopupAndCardActivity for the card. Submitting again and
        // choosing the positive button overdraws the card, leaving Amount 0, Arrears 126 and
        // StateId 5.
        button(AlertDialog.BUTTON_NEUTRAL);
        Intent topUp = shadowOf(pay).getNextStartedActivity();
        assertEquals(TopupAndCardActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("80002", topUp.getStringExtra("cardid"));
        click(pay, R.id.billpay_service_checkout_vip_submit);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("结账成功", message());
        AppApiData.Member m = member(1, "80002");
        assertEquals(0, m.Amount, 0.001);
        assertEquals(126, m.Arrears, 0.001);
        assertEquals(5, m.StateId);
    }

    @Test
    public void shortBalanceDifferencePaidOnline() {
        member(1, "80002").Amount = 100;
        BillPayServiceStateActivity pay = readCard("80002", R.id.billpay_service_state_vip_read_card);
        type(pay, R.id.billpay_service_state_vip_password, "222222");
        click(pay, R.id.billpay_service_checkout_vip_submit);
        // The negative button pays the 126 difference online with pay method 1; once that order is
        // paid, the card is emptied without arrears.
        button(AlertDialog.BUTTON_NEGATIVE);
        pick(1);
        AppApiData.PayOrder order = qrPayment(126);
        assertEquals("否", bell(3).InAdvance);
        order.paid = true;
        later(1600);
        assertEquals("结账成功", message());
        assertEquals(0, member(1, "80002").Amount, 0.001);
        assertEquals(0, member(1, "80002").Arrears, 0.001);
        assertTrue(order.used);
    }

    @Test
    public void memberInArrearsIsSentToRepay() {
        BillPayServiceStateActivity pay = readCard("80003", R.id.billpay_service_state_vip_read_card);
        // Card 80003 carries 150.0 of arrears, so reading it asks to repay. Declining stays on the
        // screen, submit is then refused, and its positive button opens RepaymentActivity with the
        // card id.
        assertEquals("当前会员：周敏有欠款,欠款金额为150.0元。是否去还款？", message());
        button(AlertDialog.BUTTON_NEGATIVE);
        click(pay, R.id.billpay_service_checkout_vip_submit);
        assertEquals("本次消费金额超出实际充值金额，无法继续消费!\n当前欠款150.0元，请还款后再消费。", message());
        button(AlertDialog.BUTTON_POSITIVE);
        Intent repay = shadowOf(pay).getNextStartedActivity();
        assertEquals(RepaymentActivity.class.getName(), repay.getComponent().getClassName());
        assertEquals("80003", repay.getStringExtra("cardid"));
        assertEquals("否", bell(3).InAdvance);
    }

    @Test
    public void searchedMemberIsRead() {
        BillPayServiceStateActivity pay = checkout().get();
        click(pay, R.id.billpay_vip_checkout);
        click(pay, R.id.billpay_service_state_vip_read_member);
        // Searching members for 陈 and tapping the first result fills in the card number and name,
        // as if the card had been read.
        searchMembers(pay, "陈").performItemClick(null, 0, 0);
        idle();
        idle();
        assertEquals("80001", text(pay, R.id.billpay_service_state_vip_number));
        assertEquals("陈静", text(pay, R.id.billpay_service_state_vip_name));
    }

    @Test
    public void bellChangeGivesTheNewAmount() {
        ActivityController<BillPayServiceStateActivity> c = checkout();
        BillPayServiceStateActivity pay = c.get();
        // The bell change button is enabled while bill 002 totals 226.00.
        assertTrue(pay.changeButton.isEnabled());
        click(pay, R.id.billpay_change);
        Intent intent = shadowOf(pay).getNextStartedActivityForResult().intent;
        // BellChangeActivity is started from the intent that was sent for a result, so its result
        // can later be passed back to the checkout screen.
        BellChangeActivity change = start(BellChangeActivity.class, intent);
        ((ListView) change.findViewById(R.id.bell_change_list)).performItemClick(null, 0, 0);
        // The change screen is recreated after the first tap, and row 0 must still show 赵敏 and 足浴
        // afterwards.
        change = rotate(change);
        ListView list = change.findViewById(R.id.bell_change_list);
        assertEquals("员工:赵敏      服务项目:足浴", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        list.performItemClick(null, 0, 0);
        idle();
        BellChangeActivity.ChangeDialogFragment dialog = (BellChangeActivity.ChangeDialogFragment)
                change.getSupportFragmentManager().findFragmentByTag("ChangeDialogue");
        // A non-numeric clock count is refused; a count of 2 fills in an amount of 196.0, which is
        // 98 per clock.
        dialog.countEdit.setText("x");
        dialog.submitButton.performClick();
        assertEquals("钟数设置错误", ShadowToast.getTextOfLatestToast());
        dialog.countEdit.setText("2");
        assertEquals("196.0", dialog.amountEdit.getText().toString());
        dialog.submitButton.performClick();
        idle();
        assertEquals("修改成功，钟数2.0，金额196.00元", message());
        confirm();
        // The change screen returns result code 1000, which is handed back to the checkout screen.
        // Pausing and resuming that screen reloads its total: 324.00, which is 98 more than the
        // 226.00 it showed before.
        assertEquals(1000, shadowOf(change).getResultCode());
        shadowOf(pay).receiveResult(intent, 1000, null);
        c.pause().resume();
        idle();
        assertEquals("324.00", text(pay, R.id.billpay_service_checkout_cash_totol_edit));
    }

    private BillCheckOutActivity open() {
        // Logs in with a fixed phone number and password, then starts the board from the 排钟结账 menu
        // entry.
        return start(BillCheckOutActivity.class, openMenuEntry(login("13800000001", "123456"), "排钟结账"));
    }

    private BillCheckOutActivity openServices() {
        BillCheckOutActivity a = open();
        // The service tab holds the running service rows that act() taps.
        click(a, R.id.billpay_service_state_tab);
        return a;
    }

    /** The checkout screen of bill 002 (两条已下钟), opened with 本单结账 from the board. */
    private ActivityController<BillPayServiceStateActivity> checkout() {
        BillCheckOutActivity board = openServices();
        // Row 2 belongs to bill 002. Its 本单结账 action starts the checkout screen, which is built
        // from that intent and brought to resumed with setup().
        act(board, 2, R.id.billpay_service_alert_bendan_checkout);
        ActivityController<BillPayServiceStateActivity> c =
                Robolectric.buildActivity(BillPayServiceStateActivity.class, shadowOf(board).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    private BillPayServiceStateActivity readCard(String cardId, int button) {
        BillPayServiceStateActivity pay = checkout().get();
        // Switches to the member tab, types the card number and presses the given read button,
        // local or remote.
        click(pay, R.id.billpay_vip_checkout);
        type(pay, R.id.billpay_service_state_vip_number, cardId);
        click(pay, button);
        return pay;
    }

    private void staffMenu(BillCheckOutActivity a, int position, int item) {
        // Taps the staff row and picks one entry from the menu it opens.
        a.staffList.performItemClick(null, position, position);
        pick(item);
    }

    /** Taps a service row and the button of the operation dialog. */
    private void act(BillCheckOutActivity a, int position, int button) {
        a.serviceList.performItemClick(null, position, position);
        // idle() runs between the tap and the lookup, so the operation dialog fragment is added
        // before it is searched for by its tag.
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("BillCheckOutOperation");
        click(dialog.getDialog().findViewById(button));
    }

    private void pickStarting(String prefix) {
        // Picks the first item of the latest list dialog whose text starts with the prefix; if no
        // item matches, the test fails with an AssertionError.
        ListView items = latest().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().startsWith(prefix)) {
                pick(i);
                return;
            }
        }
        throw new AssertionError("no item " + prefix);
    }

    private AppApiData.BellItem bell(int id) {
        // Returns null once the bell has been removed, as after a cancel.
        return AppApiData.bellItem(shop(), id);
    }
}
