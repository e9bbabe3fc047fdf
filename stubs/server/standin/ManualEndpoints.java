// Stands in for the AppApi endpoints of the manual checkout (手工结账): pricing, checking and paying items added by hand.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.AppApiData.BellItem;
import standin.AppApiData.Coupon;
import standin.AppApiData.Member;
import standin.AppApiData.Payment;
import standin.AppApiData.ServiceItem;
import standin.AppApiData.Shop;
import standin.AppApiServer.Call;
import standin.AppApiServer.Refusal;
import standin.AppApiServer.Reply;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.AppApiServer.found;
import static standin.AppApiServer.money;
import static standin.AppApiServer.payment;
import static standin.AppApiServer.round;
import static standin.AppApiServer.service;

/**
 * Parameter is the JSON list of lines [{ServiceId, EmpId ("id,id"), BellId, Qty}]; each server of
 * a line is one clock entry of Qty at the item's price times the card type's rebate. A checkout
 * records the lines as a new bill of paid, ended entries (state 4). Amount is what the cashier
 * charges; a coupon (CashCoupon) is taken off it.
 */
public class ManualEndpoints {

    /** One clock entry of a line, not yet recorded. */
    private static class Entry {
        ServiceItem item;
        String empId;
        int bellId;
        double qty;
        double amount;
    }

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        server.register("ManualCashSumAmount", (shop, call) -> {
            payment(shop, call.get("PayId"));
            return Reply.ok(money(sum(entries(shop, call, 1))));
        });

        server.register("ManualMemberSumAmount", (shop, call) -> {
            Member m = card(data, shop, call, false);
            return Reply.ok(money(sum(entries(shop, call, rebate(owner(data, shop, call), m)))));
        });

        server.register("ManualCashCheckout", (shop, call) -> {
            Payment p = payment(shop, call.get("PayId"));
            List<Entry> entries = entries(shop, call, 1);
            double amount = amount(call);
            Coupon coupon = coupon(shop, call.get("CashCoupon"), call.get("Phone"), amount, entries);
            double pay = round(Math.max(0, amount - (coupon == null ? 0 : coupon.FaceValue)));
            data.usePaidOrder(p, call.get("PayBillNo"), pay, "订单未支付");
            record(data, shop, entries, coupon, p.PayId);
            return Reply.ok(null, "结账成功，" + p.PayName + "收款" + money(pay) + "元");
        });

        server.register("ManualMemberCheck", (shop, call) -> {
            memberPay(data, shop, call);
            return Reply.ok(null, "验证通过");
        });

        server.register("ManualMemberCheckout", (shop, call) -> {
            Member m = card(data, shop, call, true);
            List<Entry> entries = entries(shop, call, rebate(owner(data, shop, call), m));
            double shortfall = memberPay(data, shop, call);
            BellEndpoints.chargeCard(data, shop, call, m, round(m.Amount + shortfall), shortfall);
            record(data, shop, entries, coupon(shop, call.get("CashCoupon"), m.Phone, amount(call), entries), 0);
            return Reply.ok(null, "结账成功，卡内余额" + money(m.Amount) + "元");
        });
    }

    /**
     * Checks a member payment (card, password, state, lines, coupon, PayMode) and returns the part
     * of it the balance does not cover (negative: what stays on the card).
     */
    private static double memberPay(AppApiData data, Shop shop, Call call) {
        Member m = card(data, shop, call, true);
        List<Entry> entries = entries(shop, call, rebate(owner(data, shop, call), m));
        double amount = amount(call);
        Coupon coupon = coupon(shop, call.get("CashCoupon"), m.Phone, amount, entries);
        double shortfall = round(Math.max(0, amount - (coupon == null ? 0 : coupon.FaceValue)) - m.Amount);
        int payMode = call.getInt("PayMode", -1);
        if (payMode < 0 || payMode > 2) {
            throw new Refusal("结账方式错误");
        }
        if (shortfall > 0 && payMode == 0) {
            throw new Refusal("卡内余额不足");
        }
        return shortfall;
    }

    /** The lines of Parameter as priced entries, one per server of a line. */
    private static List<Entry> entries(Shop shop, Call call, double rebate) {
        JsonElement p = call.getJson("Parameter");
        JsonArray lines = p != null && p.isJsonArray() ? p.getAsJsonArray() : new JsonArray();
        if (lines.size() == 0) {
            throw new Refusal("请先添加项目");
        }
        List<Entry> entries = new ArrayList<>();
        try {
            for (JsonElement e : lines) {
                line(shop, e.getAsJsonObject(), rebate, entries);
            }
        } catch (IllegalStateException | NullPointerException | NumberFormatException | UnsupportedOperationException e) {
            throw new Refusal("参数错误");
        }
        return entries;
    }

    private static void line(Shop shop, JsonObject line, double rebate, List<Entry> entries) {
        ServiceItem item = service(shop, line.get("ServiceId").getAsInt());
        int bellId = line.get("BellId").getAsInt();
        found(AppApiData.bellWay(shop, bellId), "请选择排钟方式");
        double qty = line.get("Qty").getAsDouble();
        if (qty <= 0) {
            throw new Refusal("请输入钟数");
        }
        String empIds = line.has("EmpId") && !line.get("EmpId").isJsonNull() ? line.get("EmpId").getAsString() : "";
        if (empIds.isEmpty()) {
            throw new Refusal("请选择服务员工");
        }
        for (String empId : empIds.split(",")) {
            found(AppApiData.employee(shop, empId), "员工不存在: " + empId);
            Entry entry = new Entry();
            entry.item = item;
            entry.empId = empId;
            entry.bellId = bellId;
            entry.qty = qty;
            entry.amount = round(qty * item.Price * rebate);
            entries.add(entry);
        }
    }

    private static double sum(List<Entry> entries) {
        double total = 0;
        for (Entry e : entries) {
            total += e.amount;
        }
        return round(total);
    }

    /** A new bill of the entries, paid with payId (0: member card) and ended now. */
    private static void record(AppApiData data, Shop shop, List<Entry> entries, Coupon coupon, int payId) {
        String billNo = data.newBillNo();
        long now = System.currentTimeMillis();
        for (Entry e : entries) {
            BellItem b = data.addBellItem(shop, billNo, e.empId, e.item.ServiceId, e.bellId, "", 4, now);
            b.ClockQty = e.qty;
            b.Amount = e.amount;
            b.EndTime = AppApiData.time(now);
            b.InAdvance = "是";
            b.PayId = payId;
        }
        if (coupon != null) {
            coupon.used = true;
        }
        AppApiData.refreshBells(shop, now);
    }

    private static Shop owner(AppApiData data, Shop shop, Call call) {
        if (call.getInt("Mode", 1) != 2) {
            return shop;
        }
        Shop owner = data.shopOfCloud(String.valueOf(call.get("RemoteCloud")));
        if (owner == null) {
            throw new Refusal("远程门店不存在");
        }
        return owner;
    }

    /** The card a member call names (Mode 2: of the shop RemoteCloud), checked for state and, when paying, password. */
    private static Member card(AppApiData data, Shop shop, Call call, boolean paying) {
        return MemberEndpoints.usable(MemberEndpoints.card(owner(data, shop, call), call.get("CardId")), paying, call.get("Passwd"));
    }

    private static double rebate(Shop owner, Member m) {
        return BellEndpoints.rebate(owner, m.TypeId, null);
    }

    private static Coupon coupon(Shop shop, String cardId, String phone, double amount, List<Entry> entries) {
        Set<Integer> serviceIds = new HashSet<>();
        for (Entry e : entries) {
            serviceIds.add(e.item.ServiceId);
        }
        return BellEndpoints.coupon(shop, cardId, phone, amount, serviceIds);
    }

    private static double amount(Call call) {
        try {
            double amount = Double.parseDouble(call.get("Amount"));
            if (amount < 0) {
                throw new Refusal("请输入正确收费金额");
            }
            return amount;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refusal("请输入收费金额");
        }
    }
}
