package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellelor.lang.cashier.WxQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.AppApiData;

/** Member cards: top-up, new card, search, scan, repayment, online payment and the WeChat binding QR. */
public class TopupAndCardTest extends AppTestBase {

    @Test
    public void topUpCardWithCashFromMenu() {
        MainActivity main = login("13800000001", "123456");
        TopupAndCardActivity a = start(TopupAndCardActivity.class, openMenuEntry(main, "会员办卡充值"));
        click(a, R.id.topup_commission_emps);
        // rotate returns the recreated activity, so a is reassigned and every later call goes to
        // the new instance.
        a = rotate(a);
        readCard(a, "80002", R.id.topup_read_card);
        assertEquals("刘洋", text(a, R.id.topup_vip_name));
        assertEquals("银卡", text(a, R.id.topup_vip_type));
        assertEquals("300.0", text(a, R.id.topup_card_money));
        type(a, R.id.topup_sum_edit, "2000");
        // The give-away amount only shows after the clock moves 2.1 s past the typing. For this
        // silver card, 2000 gives 200.
        later(2100);
        assertEquals("200.00", text(a, R.id.topup_give_away));
        click(a, R.id.topup_pay_mothod);
        pick(0);
        assertEquals("现金", choice(a.findViewById(R.id.topup_pay_mothod)));
        click(a, R.id.topup_commission_emps);
        TopupAndCardActivity.CommissionEmpsDialog emps =
                (TopupAndCardActivity.CommissionEmpsDialog) a.getFragmentManager().findFragmentByTag("CommissionEmps");
        ((CheckBox) emps.listLayout.getChildAt(1).findViewById(R.id.commission_emp)).setChecked(true);
        emps.okButton.performClick();
        // Ticking the second row (index 1) of the commission list stores employee id 1002.
        assertEquals("1002", a.commissionEmpIds);
        click(a, R.id.topup_topup);
        // The balance is 300 + 2000 + 200 = 2500, and the member type moves to gold (TypeId 1).
        assertEquals("充值成功，充值2000.00元，赠送200.00元，卡内余额2500.00元，会员类型金卡", alertText());
        assertEquals(2500, member(1, "80002").Amount, 0.001);
        assertEquals(1, member(1, "80002").TypeId);
        // Confirming the success alert finishes the activity.
        alert().findViewById(R.id.single_button_alert_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkoutBalanceDialogTopsUpRemoteCard() {
        login("13800000001", "123456");
        // cardid and card_type extras make the activity read the card itself. The member record is
        // kept under shop 2, so this is the remote case.
        TopupAndCardActivity a = launch(TopupAndCardActivity.class, new Intent().putExtra("cardid", "90001").putExtra("card_type", 2));
        // later(300) lets that automatic read finish before the panel is checked.
        later(300);
        assertEquals(View.VISIBLE, a.topupPanel.getVisibility());
        assertEquals("郑浩", text(a, R.id.topup_vip_name));
        type(a, R.id.topup_sum_edit, "2000");
        later(2100);
        click(a, R.id.topup_topup);
        // The asserted totals imply a starting balance of 800: 800 + 2000 + 300 = 3100.
        assertEquals("充值成功，充值2000.00元，赠送300.00元，卡内余额3100.00元，会员类型金卡", alertText());
        assertEquals(3100, member(2, "90001").Amount, 0.001);
    }

    @Test
    public void readCardRefusesEmptyUnknownAndRemoteWhenOff() {
        // IsRemoteVisit "0" on shop 1 turns off remote cards. Card 90001 lives in shop 2, so it is
        // refused online and is not found by a local read.
        hosts().api.data.shop(1).settings.put("IsRemoteVisit", "0");
        TopupAndCardActivity a = open();
        // An empty card number gets an alert, while an unknown number gets a toast.
        readCard(a, "", R.id.topup_read_card);
        assertEquals("请输入卡号", alertText());
        readCard(a, "99999", R.id.topup_read_card);
        assertEquals("查不到该卡数据", ShadowToast.getTextOfLatestToast());
        type(a, R.id.topup_card_number, "90001");
        click(a, R.id.topup_read_card_online);
        assertEquals("不支持远程会员", ShadowToast.getTextOfLatestToast());
        click(a, R.id.topup_read_card);
        assertEquals("查不到该卡数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lessMoneyTopUpLeavesArrearsAndPayMethodNeedsAnAmount() {
        // isAllowLessMoney "1" allows a paid amount below the top-up amount. The gap becomes
        // arrears.
        hosts().api.data.shop(1).settings.put("isAllowLessMoney", "1");
        TopupAndCardActivity a = open();
        readCard(a, "80002", R.id.topup_read_card);
        // With the amount empty, the pay-method picker refuses to open.
        type(a, R.id.topup_sum_edit, "");
        click(a, R.id.topup_pay_mothod);
        assertEquals("请输入实充金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.topup_sum_edit, "1000");
        type(a, R.id.topup_realsum_edit, "1200");
        click(a, R.id.topup_topup);
        assertEquals("实充金额大于充值金额,请重新输入", alertText());
        type(a, R.id.topup_realsum_edit, "600");
        click(a, R.id.topup_topup);
        // 1000 top-up with 600 paid leaves 400 arrears and puts the member in state 5.
        assertEquals(400, member(1, "80002").Arrears, 0.001);
        assertEquals(5, member(1, "80002").StateId);
        readCard(a, "80002", R.id.topup_read_card);
        // Reading the card again now raises the repayment prompt with the 400 just recorded.
        assertEquals("当前会员：刘洋有欠款,欠款金额为400.0元。是否去还款？", alertText());
    }

    @Test
    public void memberInArrearsRepaysWithCash() {
        TopupAndCardActivity a = open();
        readCard(a, "80003", R.id.topup_read_card);
        // Card 80003 starts with 150 arrears, so reading it raises the repayment prompt.
        assertEquals("当前会员：周敏有欠款,欠款金额为150.0元。是否去还款？", alertText());
        alert().findViewById(R.id.two_button_alert_ok).performClick();
        RepaymentActivity r = next(a, RepaymentActivity.class);
        assertEquals("80003", r.getIntent().getStringExtra("cardid"));
        // In RepaymentActivity the field with id manual_vip_card_number holds the repayment
        // amount, prefilled with the whole arrears.
        assertEquals("150.0", text(r, R.id.manual_vip_card_number));
        // An empty amount and "0" both give the "enter an amount" toast. "200" is more than the
        // 150 owed, so it gets the "too much" toast.
        for (String amount : new String[]{"", "200", "0"}) {
            type(r, R.id.manual_vip_card_number, amount);
            click(r, R.id.manual_vip_read_member);
            assertEquals(amount.equals("200") ? "输入金额不能大于欠款金额" : "请输入还款金额", ShadowToast.getTextOfLatestToast());
        }
        type(r, R.id.manual_vip_card_number, "100");
        click(r, R.id.manual_vip_read_member);
        // Paying 100 of 150 leaves 50, and the screen finishes.
        assertEquals("还款成功，剩余欠款50.00元", ShadowToast.getTextOfLatestToast());
        assertEquals(50, member(1, "80003").Arrears, 0.001);
        assertTrue(r.isFinishing());
    }

    @Test
    public void openNewCardWithCash() {
        TopupAndCardActivity a = open();
        fillNewCard(a, "80001", "赵六");
        click(a, R.id.createcard_save);
        // A card number that already exists is refused before anything else.
        assertEquals("卡号80001已存在", alertText());
        type(a, R.id.createcard_number, "66001");
        type(a, R.id.createcard_receive_number, "1381234");
        click(a, R.id.createcard_save);
        // A phone number must have 11 digits when given; an empty one is accepted.
        assertEquals("请输入11位手机号码", alertText());
        type(a, R.id.createcard_receive_number, "");
        click(a, R.id.createcard_save);
        // Nothing is typed as an amount, yet the card opens with 2300. The scan-pay test below
        // shows the charged amount is 2000.00, so 300 comes on top.
        assertEquals("办卡成功，卡号66001，卡内余额2300.00元", alertText());
        assertEquals(2300, member(1, "66001").Amount, 0.001);
        readCard(a, "66001", R.id.topup_read_card);
        assertEquals("赵六", text(a, R.id.topup_vip_name));
    }

    @Test
    public void findMemberBySearchAndTopUpThePick() {
        TopupAndCardActivity a = open();
        click(a, R.id.topupandcard_topup);
        click(a, R.id.topup_read_member);
        // An empty search gets a toast. A search for "陈" returns one row, a map whose CardId is
        // 80001.
        searchMembers(a, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ListView list = searchMembers(a, "陈");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("80001", ((Map<?, ?>) list.getAdapter().getItem(0)).get("CardId"));
        list.performItemClick(null, 0, 0);
        idle();
        idle();
        assertEquals("陈静", text(a, R.id.topup_vip_name));
        type(a, R.id.topup_sum_edit, "2000");
        later(2100);
        click(a, R.id.topup_topup);
        // The starting balance implied here is 1200: 1200 + 2000 + 300 = 3500.
        assertEquals("充值成功，充值2000.00元，赠送300.00元，卡内余额3500.00元，会员类型金卡", alertText());
        assertEquals(3500, member(1, "80001").Amount, 0.001);
        // After the top-up, the app also starts the WeChat binding screen.
        assertEquals(WxQRCodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsACardJustOpenedWithItsToppedUpBalance() {
        TopupAndCardActivity a = open();
        fillNewCard(a, "66001", "赵六");
        click(a, R.id.createcard_save);
        readCard(a, "66001", R.id.topup_read_card);
        type(a, R.id.topup_sum_edit, "2000");
        later(2100);
        click(a, R.id.topup_topup);
        // The new card's 2300 plus 2000 and the 300 give-away makes 4600.
        assertEquals("充值成功，充值2000.00元，赠送300.00元，卡内余额4600.00元，会员类型金卡", alertText());
        a = launch(TopupAndCardActivity.class, new Intent());
        click(a, R.id.topupandcard_topup);
        click(a, R.id.topup_read_member);
        ListView list = searchMembers(a, "赵六");
        // Search runs again in a freshly launched activity and shows the amount as the server now
        // holds it, with two decimals.
        assertEquals("4600.00", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Amount"));
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("赵六", text(a, R.id.topup_vip_name));
    }

    @Test
    public void scanCardCodeIntoTheForm() {
        TopupAndCardActivity a = open();
        // The camera permission must be granted before scan can be used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.topupandcard_topup);
        // The "二维码:" prefix is stripped from the scanned text to get the card number. A remote
        // card also fills RemoteCloudUser.
        scan(a, "二维码:90001");
        assertEquals("郑浩", text(a, R.id.topup_vip_name));
        assertEquals("13900000002", a.member.RemoteCloudUser);
        click(a, R.id.topupandcard_createcard);
        // In the new-card tab, the space after the prefix is dropped as well.
        scan(a, "二维码: 77001");
        assertEquals("77001", text(a, R.id.createcard_number));
    }

    @Test
    public void topUpPaidOnlineByCollectionQr() {
        TopupAndCardActivity a = open();
        readCard(a, "80002", R.id.topup_read_card);
        type(a, R.id.topup_sum_edit, "1000");
        click(a, R.id.topup_pay_mothod);
        // Choice 1 is online payment. Saving opens a collection QR for the amount, which qrPayment
        // checks as 1000.
        pick(1);
        click(a, R.id.topup_topup);
        AppApiData.PayOrder order = qrPayment(1000);
        // The balance stays at 300 until the order is paid.
        assertEquals(300, member(1, "80002").Amount, 0.001);
        order.paid = true;
        later(1600);
        // Once paid, the balance becomes 300 + 1000 + 100 = 1400 and the card stays silver. The
        // order is also marked used.
        assertEquals("充值成功，充值1000.00元，赠送100.00元，卡内余额1400.00元，会员类型银卡", alertText());
        assertTrue(order.used);
    }

    @Test
    public void newCardPaidByScanningTheCustomersCode() {
        TopupAndCardActivity a = open();
        fillNewCard(a, "66002", "钱七");
        click(a, R.id.createcard_pay_mothod);
        pick(1);
        click(a, R.id.createcard_save);
        // After choosing online payment, saving asks how to collect. Choice 0 scans the customer's
        // code and passes 2000.00 as the amount to the scan screen.
        pick(0);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("2000.00", scan.getStringExtra("amount"));
        // Result code 20 with a Scan_string hands the code back. The digits after the prefix
        // become the order's AuthCode.
        shadowOf(a).receiveResult(scan, 20, new Intent().putExtra("Scan_string", "二维码:134567890123456789")
                .putExtra("is_scan_pay", true).putExtra("amount", "2000.00"));
        later(1600);
        // The card is not created until the order is paid.
        assertNull(member(1, "66002"));
        AppApiData.PayOrder order = onlyOrder();
        assertEquals("134567890123456789", order.AuthCode);
        order.paid = true;
        later(1600);
        assertEquals("办卡成功，卡号66002，卡内余额2300.00元", alertText());
        assertEquals(2300, member(1, "66002").Amount, 0.001);
    }

    /**
     * Each way out of an online payment must enable save again: cancelling the choice dialog, the
     * QR dialog's negative button, a cancelled scan, and an unreadable code, which gives the toast
     * "扫码失败".
     */
    @Test
    public void newCardSaveComesBackWhenOnlinePayIsCancelledOrRefused() {
        TopupAndCardActivity a = open();
        fillNewCard(a, "66003", "周九");
        click(a, R.id.createcard_pay_mothod);
        pick(1);
        click(a, R.id.createcard_save);
        latest().cancel();
        idle();
        assertTrue(a.saveButton.isEnabled());
        click(a, R.id.createcard_save);
        qrPayment(2000);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.saveButton.isEnabled());
        click(a, R.id.createcard_save);
        pick(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(a.saveButton.isEnabled());
        click(a, R.id.createcard_save);
        pick(0);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, 20, new Intent().putExtra("Scan_string", "二维码:12")
                .putExtra("is_scan_pay", true).putExtra("amount", "2000.00"));
        idle();
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.saveButton.isEnabled());
        click(a, R.id.createcard_save);
        pick(1);
        AppApiData.PayOrder order = null;
        // The loop keeps the last order the map iterates, which is taken as the one just made by
        // the QR route.
        for (AppApiData.PayOrder o : hosts().api.data.payOrders.values()) {
            order = o;
        }
        order.paid = true;
        later(1600);
        assertEquals("办卡成功，卡号66003，卡内余额2300.00元", alertText());
    }

    @Test
    public void repaymentPaidOnlineByCollectionQr() {
        login("13800000001", "123456");
        // Opened straight from extras holding the arrears (150) and the card. An online repayment
        // leaves arrears untouched until the order is paid; afterwards 0.00 is left and the member
        // returns to state 2.
        RepaymentActivity r = launch(RepaymentActivity.class, new Intent().putExtra("amount", 150.0)
                .putExtra("playVoice", true).putExtra("yue", 50.0).putExtra("cardid", "80003"));
        click(r, R.id.ll_payMethod);
        pick(1);
        click(r, R.id.manual_vip_read_member);
        AppApiData.PayOrder order = qrPayment(150);
        assertEquals(150, member(1, "80003").Arrears, 0.001);
        order.paid = true;
        later(1600);
        assertEquals("还款成功，剩余欠款0.00元", ShadowToast.getTextOfLatestToast());
        assertEquals(2, member(1, "80003").StateId);
    }

    @Test
    public void newCardWithWeChatBindingShowsTheBindingQr() {
        TopupAndCardActivity a = open();
        fillNewCard(a, "13812345678", "孙八");
        // An 11-digit card number is also copied into the phone field.
        assertEquals("13812345678", text(a, R.id.createcard_receive_number));
        click(a, R.id.createcard_save);
        // Saving finishes the activity and starts WxQRCodeActivity with the binding data. Building
        // that activity from the intent checks that the QR image is drawn.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        WxQRCodeActivity w = Robolectric.buildActivity(WxQRCodeActivity.class, intent).setup().get();
        assertEquals("WXBIND:13900000001:13812345678", w.binding.BindingQrCode);
        assertEquals(View.VISIBLE, w.findViewById(R.id.mLlOne).getVisibility());
        assertNotNull(((ImageView) w.findViewById(R.id.mIvCode)).getDrawable());
    }

    /**
     * Logs in as the shop-1 user and launches the screen with an empty intent.
     */
    private TopupAndCardActivity open() {
        login("13800000001", "123456");
        return launch(TopupAndCardActivity.class, new Intent());
    }

    /**
     * Switches to the top-up tab first so the card field is shown. button picks a local or an
     * online read.
     */
    private void readCard(TopupAndCardActivity a, String cardId, int button) {
        click(a, R.id.topupandcard_topup);
        type(a, R.id.topup_card_number, cardId);
        click(a, button);
    }

    /**
     * Fills only the number, a fixed password and the name, leaving the pay method at its default.
     */
    private static void fillNewCard(TopupAndCardActivity a, String cardId, String name) {
        type(a, R.id.createcard_number, cardId);
        type(a, R.id.createcard_password, "123456");
        type(a, R.id.createcard_name, name);
    }
}
