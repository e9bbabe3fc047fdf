/*
 * Runs the manual checkout screen, reached from its menu entry after a one-shop login, through
 * cash and member-card checkouts. Each test checks both the screen's totals and the bell items,
 * balances and coupons the server records. addItem adds a line by picking the service, ticking
 * servers in a multi-choice dialog and typing the clock count, in that order. Dialog, toast,
 * typing and clock helpers such as button(), message(), pick(), type() and later() come from
 * AppTestBase, and shop() and member() expose the server records that checkout writes.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.AppApiData;

/** 手工结账 from its menu entry: cash and member checkout of items added by hand. */
public class ManualCheckOutTest extends AppTestBase {

    @Test
    public void cashCheckoutOfItemsWithServersAndClocks() {
        ManualCheckOutActivity a = open();
        // Checking out an empty list is refused with a toast asking for an amount.
        click(a, R.id.manual_cashcheckout_checkout);
        assertEquals("请输入收费金额", ShadowToast.getTextOfLatestToast());
        // The first line has two servers at 2 clocks and the second has one server at 1 clock;
        // together they total 440.00 both before and after discounts.
        addItem(a, R.id.manual_cashcheckout_service_item, 0, R.id.manual_cashcheckout_servers, new int[]{0, 1},
                R.id.manual_cashcheckout_hourortimes, "2", R.id.manual_cashcheckout_additem);
        addItem(a, R.id.manual_cashcheckout_service_item, 2, R.id.manual_cashcheckout_servers, new int[]{2},
                R.id.manual_cashcheckout_hourortimes, "1", R.id.manual_cashcheckout_additem);
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.manual_cashcheckout_list)).getChildCount());
        assertEquals("440.00", text(a, R.id.manual_cashcheckout_sum_unmutible));
        assertEquals("440.00", text(a, R.id.manual_cashcheckout_sum_money));
        // Counting records first lets subList isolate the ones this checkout writes.
        int before = shop().bellItems.size();
        click(a, R.id.manual_cashcheckout_checkout);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("结账成功，现金收款440.00元", message());
        List<AppApiData.BellItem> sold = shop().bellItems.subList(before, shop().bellItems.size());
        // Three records for two lines, one per server, so the two-server line yields two. The
        // second record has 2 clocks for 196, and every record shares the bill number, cash pay id
        // 1 and the in-advance mark.
        assertEquals(3, sold.size());
        assertEquals("1001", sold.get(0).EmpId);
        assertEquals("1002", sold.get(1).EmpId);
        assertEquals(2, sold.get(1).ClockQty, 0.001);
        assertEquals(196, sold.get(1).Amount, 0.001);
        assertEquals(3, sold.get(2).ServiceId);
        for (AppApiData.BellItem b : sold) {
            assertEquals("是", b.InAdvance);
            assertEquals(1, b.PayId);
            assertEquals(sold.get(0).BillNo, b.BillNo);
        }
        // Confirming the success dialog closes the screen.
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void memberCheckoutWithPasswordLowersTheBalance() {
        ManualCheckOutActivity a = open();
        // Member mode refuses to submit before a card is read.
        click(a, R.id.manual_member_checkout);
        addItem(a, R.id.manual_vip_service_item, 0, R.id.manual_vip_servers, new int[]{0},
                R.id.manual_vip_times, "1", R.id.manual_vip_additem);
        click(a, R.id.manual_vip_submit);
        assertEquals("请先读取会员卡", alertText());
        readCard(a, "80001");
        assertEquals("陈静", text(a, R.id.manual_vip_name));
        assertEquals("1200.00", text(a, R.id.manual_vip_balance));
        // Card 80001 holds 1200.00 and this line costs 78.40 for a member.
        assertEquals("78.40", text(a, R.id.manual_vip_total));
        // A wrong password fails after confirmation; the right one leaves 1200.00 minus 78.40 =
        // 1121.60, and the record uses pay id 0 instead of cash.
        type(a, R.id.manual_vip_password, "000000");
        click(a, R.id.manual_vip_submit);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("密码错误", message());
        type(a, R.id.manual_vip_password, "111111");
        type(a, R.id.et_buy_remarks, "老顾客");
        click(a, R.id.manual_vip_submit);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("结账成功，卡内余额1121.60元", message());
        assertEquals(1121.6, member(1, "80001").Amount, 0.001);
        AppApiData.BellItem sold = shop().bellItems.get(shop().bellItems.size() - 1);
        assertEquals(0, sold.PayId);
        assertEquals(78.4, sold.Amount, 0.001);
    }

    @Test
    public void shortBalancePaysTheDifferenceByCollectionQr() {
        ManualCheckOutActivity a = open();
        click(a, R.id.manual_member_checkout);
        // Card 80002 holds 300.00 against a total of 345.60, so submitting asks to cover 45.60.
        readCard(a, "80002");
        addItem(a, R.id.manual_vip_service_item, 1, R.id.manual_vip_servers, new int[]{1},
                R.id.manual_vip_times, "3", R.id.manual_vip_additem);
        assertEquals("345.60", text(a, R.id.manual_vip_total));
        type(a, R.id.manual_vip_password, "222222");
        click(a, R.id.manual_vip_submit);
        assertTrue(message().contains("补差价金额45.60元"));
        // The negative button and option 1 choose paying the difference by QR, which creates a
        // 45.60 order, and the card is not charged while that order is unpaid.
        button(DialogInterface.BUTTON_NEGATIVE);
        pick(1);
        AppApiData.PayOrder order = qrPayment(45.6);
        assertEquals(300, member(1, "80002").Amount, 0.001);
        // Once the order is paid and 1.6 s pass, checkout completes, takes the full 300.00 from
        // the card and marks the order used.
        order.paid = true;
        later(1600);
        assertEquals("结账成功，卡内余额0.00元", message());
        assertEquals(0, member(1, "80002").Amount, 0.001);
        assertTrue(order.used);
    }

    @Test
    public void itemRulesRemovalAndPhoneCoupon() {
        ManualCheckOutActivity a = open();
        // Adding is refused first without a service, then without servers, then without a clock
        // count, each with its own toast.
        click(a, R.id.manual_cashcheckout_additem);
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
        click(a, R.id.manual_cashcheckout_service_item);
        pick(1);
        click(a, R.id.manual_cashcheckout_additem);
        assertEquals("请选择服务员工", ShadowToast.getTextOfLatestToast());
        addItem(a, R.id.manual_cashcheckout_service_item, 1, R.id.manual_cashcheckout_servers, new int[]{0},
                R.id.manual_cashcheckout_hourortimes, "", R.id.manual_cashcheckout_additem);
        assertEquals("请输入钟数", ShadowToast.getTextOfLatestToast());
        type(a, R.id.manual_cashcheckout_hourortimes, "1");
        click(a, R.id.manual_cashcheckout_additem);
        addItem(a, R.id.manual_cashcheckout_service_item, 3, R.id.manual_cashcheckout_servers, new int[]{0},
                R.id.manual_cashcheckout_hourortimes, "1", R.id.manual_cashcheckout_additem);
        // Two lines total 196.00; clicking the second and confirming removes it, leaving 128.00,
        // so that line was 68.00.
        assertEquals("196.00", text(a, R.id.manual_cashcheckout_sum_money));
        ((LinearLayout) a.findViewById(R.id.manual_cashcheckout_list)).getChildAt(1).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("128.00", text(a, R.id.manual_cashcheckout_sum_money));
        // Querying coupons for this phone applies one worth 20.00 (128.00 down to 108.00), and
        // checkout marks it used.
        type(a, R.id.mEtPhoneNumber, "13800000001");
        click(a, R.id.mBtQueryCoupons);
        assertEquals("108.00", text(a, R.id.manual_cashcheckout_sum_money));
        click(a, R.id.manual_cashcheckout_checkout);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("结账成功，现金收款108.00元", message());
        assertTrue(shop().coupons.get(0).used);
    }

    @Test
    public void receiptReadsTheAmountsInChinese() {
        // voiceClips() gives the list that fills with raw clip ids as they play.
        List<Integer> clips = voiceClips();
        ManualCheckOutActivity a = open();
        click(a, R.id.manual_member_checkout);
        // With the balance set to 1128.90, the 78.40 charge leaves 1050.50. Between the opening
        // and closing clips, the receipt plays the charge as seven, ten, eight, point, four, yuan
        // and the balance as one, thousand, zero, five, ten, point, five, yuan, and 10 s of clock
        // lets every clip play.
        member(1, "80001").Amount = 1128.9;
        readCard(a, "80001");
        addItem(a, R.id.manual_vip_service_item, 0, R.id.manual_vip_servers, new int[]{0},
                R.id.manual_vip_times, "1", R.id.manual_vip_additem);
        type(a, R.id.manual_vip_password, "111111");
        click(a, R.id.manual_vip_submit);
        button(DialogInterface.BUTTON_POSITIVE);
        later(10000);
        assertEquals(Arrays.asList(R.raw.bencishoufeijine, R.raw.qi, R.raw.shi, R.raw.ba, R.raw.dian, R.raw.si, R.raw.yuan,
                R.raw.kaneiyue, R.raw.yi, R.raw.qian, R.raw.ling, R.raw.wu, R.raw.shi, R.raw.dian, R.raw.wu, R.raw.yuan,
                R.raw.xiexieguanglin), clips);
    }

    /**
     * Logs in with the one-shop phone and builds the screen from the intent the menu entry queues.
     */
    private ManualCheckOutActivity open() {
        return start(ManualCheckOutActivity.class, openMenuEntry(login("13800000001", "123456"), "手工结账"));
    }

    /** Picks the service, ticks the servers, types the clocks and adds the line. */
    private void addItem(ManualCheckOutActivity a, int serviceRow, int service, int serversRow, int[] servers,
                         int qtyEdit, String qty, int addButton) {
        // Each server index clicks one item of the same multi-choice dialog before its positive
        // button confirms the whole set.
        click(a, serviceRow);
        pick(service);
        click(a, serversRow);
        for (int server : servers) {
            shadowOf(latest()).clickOnItem(server);
        }
        button(DialogInterface.BUTTON_POSITIVE);
        type(a, qtyEdit, qty);
        click(a, addButton);
    }

    /**
     * Types the card number, then presses read, which fills the member's name and balance from the
     * server.
     */
    private void readCard(ManualCheckOutActivity a, String cardId) {
        type(a, R.id.manual_vip_card_number, cardId);
        click(a, R.id.manual_vip_read_card);
    }
}
