// Stands in for the AppApi endpoints of the bell rotation, the service board, bill checkout, service items, hand-picked staff and coupons.
package standin;

import com.google.gson.JsonElement;

import standin.AppApiData.BellItem;
import standin.AppApiData.BellWay;
import standin.AppApiData.Coupon;
import standin.AppApiData.Employee;
import standin.AppApiData.Member;
import standin.AppApiData.MemberType;
import standin.AppApiData.Payment;
import standin.AppApiData.ServiceItem;
import standin.AppApiData.Shop;
import standin.AppApiServer.Call;
import standin.AppApiServer.Refusal;
import standin.AppApiServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.AppApiData.paid;
import static standin.AppApiServer.found;
import static standin.AppApiServer.money;
import static standin.AppApiServer.payment;
import static standin.AppApiServer.round;
import static standin.AppApiServer.service;

/**
 * Entry states: 1 running, 2 ended unpaid, 3 paid and running, 4 paid and ended, 5 queued for its
 * start time, 6 paused, 7 paid and paused, 8 waiting for the entry Id1 to end. A bill leaves the
 * board once all its entries are paid and ended. Mode 1 checkout calls name one entry by its Id
 * in BillNo, mode 2 a whole bill; both take its unpaid entries.
 */
public class BellEndpoints {

    private static final String[] STATES = {"", "上钟", "已下钟", "已结账", "已结账", "排队", "暂停", "暂停", "等待"};

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        server.register("GetEmployeeStateList", (shop, call) -> {
            AppApiData.refreshBells(shop, now());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : AppApiData.rotation(shop)) {
                Map<String, Object> row = staffRow(e);
                row.put("Qty", (int) e.Qty);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        server.register("JumpWheel", (shop, call) -> {
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId == 3) {
                return Reply.fail(e.EmpName + "已停牌，不能跳轮");
            }
            List<Employee> order = AppApiData.rotation(shop);
            order.remove(e);
            order.add(e);
            setOrder(order);
            return Reply.ok(null, e.EmpName + "跳轮成功");
        });

        server.register("StopBell", (shop, call) -> {
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId == 3) {
                return Reply.fail(e.EmpName + "已停牌");
            }
            e.StateId = 3;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, e.EmpName + "停牌成功");
        });

        server.register("CanStopBell", (shop, call) -> {
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId != 3) {
                return Reply.fail(e.EmpName + "没有停牌");
            }
            e.StateId = 1;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, e.EmpName + "取消停牌成功");
        });

        server.register("MovePosition", (shop, call) -> {
            JsonElement p = call.getJson("Parameter");
            List<Employee> order = new ArrayList<>();
            if (p != null && p.isJsonArray()) {
                for (JsonElement item : p.getAsJsonArray()) {
                    Employee e = employee(shop, item.getAsJsonObject().get("EmpId").getAsString());
                    if (!order.contains(e)) {
                        order.add(e);
                    }
                }
            }
            if (order.size() != shop.employees.size()) {
                return Reply.fail("员工列表已变化，请刷新后再试");
            }
            setOrder(order);
            return Reply.ok(null, "移动成功");
        });

        server.register("UpdateUpClockTime", (shop, call) -> {
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null);
        });

        server.register("GetServiceStateList", (shop, call) -> {
            AppApiData.refreshBells(shop, now());
            Set<String> open = new HashSet<>();
            for (BellItem b : shop.bellItems) {
                if (!paid(b) || b.StateId != 4) {
                    open.add(b.BillNo);
                }
            }
            List<BellItem> shown = new ArrayList<>();
            for (BellItem b : shop.bellItems) {
                if (open.contains(b.BillNo)) {
                    shown.add(b);
                }
            }
            shown.sort(Comparator.comparing((BellItem b) -> b.BillNo).thenComparingInt(b -> b.Id));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BellItem b : shown) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", b.Id);
                row.put("BillNo", b.BillNo);
                row.put("StateId", b.StateId);
                row.put("State", STATES[b.StateId]);
                row.put("EmpId", b.EmpId);
                row.put("empName", empName(shop, b.EmpId));
                row.put("ServiceId", b.ServiceId);
                row.put("serName", service(shop, b.ServiceId).ServiceName);
                row.put("roomName", b.roomName == null ? "" : b.roomName);
                row.put("StartTime", b.StartTime);
                row.put("UserTime", b.UserTime);
                row.put("ClockQty", b.ClockQty);
                row.put("Amount", b.Amount);
                row.put("InAdvance", b.InAdvance);
                row.put("Additional", b.Additional);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        server.register("BellPlusClock", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            double qty = number(call.get("ClockQty"), "钟数错误");
            if (qty <= 0) {
                return Reply.fail("钟数错误");
            }
            if (b.StateId == 2 || b.StateId == 4) {
                return Reply.fail("该项目已下钟，不能加钟");
            }
            b.ClockQty += qty;
            b.Amount = round(b.Amount + qty * service(shop, b.ServiceId).Price);
            return Reply.ok(null, "加钟成功，共" + b.ClockQty + "个钟");
        });

        server.register("BellServicePause", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (b.StateId != 1 && b.StateId != 3) {
                return Reply.fail("该项目不在服务中");
            }
            b.StateId = b.StateId == 1 ? 6 : 7;
            b.pausedAt = now();
            return Reply.ok(null, "暂停成功");
        });

        server.register("BellServiceResume", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (b.StateId != 6 && b.StateId != 7) {
                return Reply.fail("该项目没有暂停");
            }
            resume(b);
            b.StateId = b.StateId == 6 ? 1 : 3;
            return Reply.ok(null, "继续服务成功");
        });

        server.register("BellTimeFluctuation", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            int minute = call.getInt("Minute", 0);
            if (b.StateId == 5 || b.StateId == 8) {
                return Reply.fail("该项目还未上钟");
            }
            AppApiData.refreshBells(shop, now());
            if (minute == 0 || b.UserTime + minute < 0) {
                return Reply.fail("调整的时间错误");
            }
            b.minuteOffset += minute;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, (minute > 0 ? "增加" : "减少") + Math.abs(minute) + "分钟成功");
        });

        server.register("ReplaceServiceItem", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            ServiceItem item = service(shop, call.getInt("ServiceId", 0));
            if (paid(b)) {
                return Reply.fail("该项目已结账，不能更换");
            }
            b.ServiceId = item.ServiceId;
            b.Amount = round(b.ClockQty * item.Price);
            b.manualAmount = false;
            return Reply.ok(null, "更换成功");
        });

        server.register("SingleDownBell", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (!AppApiData.working(b)) {
                return Reply.fail("该项目不在服务中");
            }
            downBell(shop, b);
            return Reply.ok(null, "下钟成功");
        });

        server.register("MultipleDownBell", (shop, call) -> {
            List<BellItem> working = new ArrayList<>();
            for (BellItem b : bill(shop, call.get("BillNo"))) {
                if (AppApiData.working(b)) {
                    working.add(b);
                }
            }
            if (working.isEmpty()) {
                return Reply.fail("本单没有服务中的项目");
            }
            for (BellItem b : working) {
                downBell(shop, b);
            }
            return Reply.ok(null, "下钟成功");
        });

        server.register("SplitBillNo", (shop, call) -> {
            List<BellItem> moved = new ArrayList<>();
            for (String id : call.get("IdArray") == null ? new String[0] : call.get("IdArray").split(",")) {
                if (!id.isEmpty()) {
                    moved.add(entry(shop, id));
                }
            }
            if (moved.isEmpty()) {
                return Reply.fail("请选择要拆分的项目");
            }
            List<BellItem> source = bill(shop, moved.get(0).BillNo);
            if (!source.containsAll(moved)) {
                return Reply.fail("只能拆分同一单的项目");
            }
            if (moved.size() >= source.size()) {
                return Reply.fail("不能拆分全部项目");
            }
            String billNo = data.newBillNo();
            for (BellItem b : moved) {
                b.BillNo = billNo;
            }
            return Reply.ok(null, "拆分成功，新单号" + billNo);
        });

        server.register("MergeBillNo", (shop, call) -> {
            String target = call.get("Target");
            List<BellItem> source = bill(shop, call.get("Source"));
            bill(shop, target); // refuses an unknown target
            if (target.equals(call.get("Source"))) {
                return Reply.fail("不能和本单合并");
            }
            for (BellItem b : source) {
                b.BillNo = target;
            }
            return Reply.ok(null, "合并成功");
        });

        server.register("CanBellItem", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (!b.BillNo.equals(call.get("BillNo"))) {
                return Reply.fail("单据不存在");
            }
            if (paid(b)) {
                return Reply.fail("该项目已结账，不能取消");
            }
            if (call.getInt("Mode", 0) == 0 && b.StateId != 5 && b.StateId != 8) {
                AppApiData.refreshBells(shop, now());
                return new Reply(2, null, "该项目已服务" + b.UserTime + "分钟，确定要取消吗？");
            }
            shop.bellItems.remove(b);
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, "取消成功");
        });

        server.register("ManualUpClockAppointment", (shop, call) -> {
            if (call.getInt("Mode", 0) != 2) {
                return Reply.fail("不支持的操作");
            }
            long time;
            try {
                time = AppApiData.millis(call.get("ChangeTime"));
            } catch (IllegalArgumentException e) {
                return Reply.fail(e.getMessage());
            }
            if (time < now()) {
                return Reply.fail("修改的时间不能小于当前时间");
            }
            List<BellItem> queued = new ArrayList<>();
            for (BellItem b : bill(shop, call.get("BillNo"))) {
                if (b.StateId == 5 || b.StateId == 8) {
                    queued.add(b);
                }
            }
            if (queued.isEmpty()) {
                return Reply.fail("本单没有待上钟的项目");
            }
            for (BellItem b : queued) {
                b.StateId = 5;
                b.StartTime = AppApiData.time(time);
            }
            return Reply.ok(null, "上钟时间已改为" + AppApiData.time(time));
        });

        server.register("GetServiceItem", (shop, call) -> {
            int id = call.getInt("Id", 0);
            List<ServiceItem> items = new ArrayList<>();
            if (id == 0) {
                items.addAll(shop.serviceItems);
            } else {
                items.add(service(shop, id));
            }
            return Reply.ok(items);
        });

        server.register("GetManualEmployee", (shop, call) -> {
            if (call.getInt("ServiceId", 0) != 0) {
                service(shop, call.getInt("ServiceId", 0)); // refuses an unknown item
            }
            AppApiData.refreshBells(shop, now());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : AppApiData.rotation(shop)) {
                if (e.StateId == 3) {
                    continue;
                }
                Map<String, Object> row = staffRow(e);
                row.put("empId", e.EmpId);
                int number = e.EmpId.matches("\\d+") ? Integer.parseInt(e.EmpId) : 0;
                row.put("employeeId", number);
                row.put("EmployeeId", number);
                row.put("Qty", e.Qty);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        server.register("GetCoupon", (shop, call) -> {
            String phone = call.get("Phone");
            if (phone == null || phone.isEmpty()) {
                return Reply.fail("请输入手机号码");
            }
            Set<Integer> serviceIds = serviceIds(call.get("ServiceIds"));
            double amount = number(call.get("Amount"), "金额错误");
            List<Coupon> fits = new ArrayList<>();
            for (Coupon c : shop.coupons) {
                if (AppApiData.couponFits(c, phone, amount, serviceIds)) {
                    fits.add(c);
                }
            }
            return Reply.ok(fits, fits.isEmpty() ? "没有可用的优惠券" : "成功");
        });

        server.register("AdditionalItem", (shop, call) -> {
            BellItem source = entry(shop, call.get("Id"));
            ServiceItem item = service(shop, call.getInt("ServiceId", 0));
            Employee e = employee(shop, call.get("EmpId"));
            int mode = call.getInt("Mode", 0);
            BellWay way = found(AppApiData.bellWay(shop, call.getInt("BellId", 0)), "请选择排钟方式");
            if (source.Additional) {
                return Reply.fail("该项目已追加过服务");
            }
            if (e.StateId == 3) {
                return Reply.fail(e.EmpName + "已停牌");
            }
            if (mode < 1 || mode > 3) {
                return Reply.fail("请选择上钟模式");
            }
            if (mode == 2 && AppApiData.busy(shop, e.EmpId)) {
                return Reply.fail(e.EmpName + "正在上钟，不能立即上钟");
            }
            BellItem added = data.addBellItem(shop, source.BillNo, e.EmpId, item.ServiceId, way.id, source.roomName,
                    mode == 1 ? 8 : mode == 2 ? 1 : 5, now());
            added.Id1 = source.Id;
            source.Additional = true;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(new ArrayList<>(), "追加成功");
        });

        server.register("BellCashSumAmount", (shop, call) -> {
            payment(shop, call.get("PayId"));
            price(shop, due(shop, call), 1);
            return Reply.ok(null);
        });

        server.register("BellMemberSumAmount", (shop, call) -> {
            Member m = MemberEndpoints.card(shop, call.get("CardId"));
            price(shop, due(shop, call), rebate(shop, m.TypeId, null));
            return Reply.ok(null);
        });

        server.register("BellRemoteMemberSumAmount", (shop, call) -> {
            price(shop, due(shop, call), rebate(shop, -1, call.get("TypeName")));
            return Reply.ok(null);
        });

        server.register("GetBellCheckoutData", (shop, call) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BellItem b : due(shop, call)) {
                BellWay way = AppApiData.bellWay(shop, b.BellId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", b.Id);
                row.put("Id1", b.Id1);
                row.put("BillNo", b.BillNo);
                row.put("mode", way == null ? "" : way.mode);
                row.put("ServiceId", b.ServiceId);
                row.put("serName", service(shop, b.ServiceId).ServiceName);
                row.put("empName", empName(shop, b.EmpId));
                row.put("StartTime", b.StartTime);
                row.put("EndTime", b.EndTime);
                row.put("ClockQty", b.ClockQty);
                row.put("Amount", b.Amount);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        server.register("AlterBellData", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            double qty = number(call.get("Qty"), "钟数错误");
            double amount = number(call.get("Amount"), "金额错误");
            if (paid(b)) {
                return Reply.fail("该项目已结账，不能修改");
            }
            if (qty <= 0 || amount < 0) {
                return Reply.fail("钟数或金额错误");
            }
            b.ClockQty = qty;
            b.Amount = round(amount);
            b.manualAmount = true;
            return Reply.ok(new ArrayList<>(), "修改成功，钟数" + qty + "，金额" + money(b.Amount) + "元");
        });

        server.register("BellCashCheckout", (shop, call) -> {
            List<BellItem> items = unpaid(due(shop, call));
            Payment p = payment(shop, call.get("PayId"));
            double total = 0;
            for (BellItem b : items) {
                total += b.Amount;
            }
            Coupon coupon = coupon(shop, call.get("CashCoupon"), call.get("Phone"), total, serviceIds(items));
            double pay = round(Math.max(0, total - (coupon == null ? 0 : coupon.FaceValue)));
            data.usePaidOrder(p, call.get("PayBillNo"), pay, "订单未支付");
            if (coupon != null) {
                coupon.used = true;
            }
            markPaid(items, p.PayId);
            return Reply.ok(null, "结账成功，" + p.PayName + "收款" + money(pay) + "元");
        });

        server.register("BellMemberCheck", (shop, call) -> {
            unpaid(due(shop, billCall(call)));
            usableCard(data, shop, call);
            if (call.getInt("PayMode", -1) < 0 || call.getInt("PayMode", -1) > 2) {
                return Reply.fail("结账方式错误");
            }
            return Reply.ok(null, "验证通过");
        });

        server.register("BellMemberCheckout", (shop, call) -> {
            List<BellItem> items = unpaid(due(shop, billCall(call)));
            Member m = usableCard(data, shop, call);
            double amount = number(call.get("Amount"), "金额错误");
            Coupon coupon = coupon(shop, call.get("CashCoupon"), m.Phone, amount, serviceIds(items));
            double pay = round(Math.max(0, amount - (coupon == null ? 0 : coupon.FaceValue)));
            double shortfall = round(pay - m.Amount);
            if (shortfall > 0 && call.getInt("PayMode", 0) == 0) {
                return Reply.fail("卡内余额不足");
            }
            chargeCard(data, shop, call, m, pay, shortfall);
            if (coupon != null) {
                coupon.used = true;
            }
            markPaid(items, 0);
            return Reply.ok(null, "结账成功，卡内余额" + money(m.Amount) + "元");
        });
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void setOrder(List<Employee> order) {
        for (int i = 0; i < order.size(); i++) {
            order.get(i).position = i;
        }
    }

    private static void resume(BellItem b) {
        if (b.pausedAt > 0) {
            b.pausedMillis += now() - b.pausedAt;
            b.pausedAt = 0;
        }
    }

    /** Ends a working entry; entries waiting for it may start. */
    private static void downBell(Shop shop, BellItem b) {
        resume(b);
        b.EndTime = AppApiData.time(now());
        b.StateId = b.StateId == 1 || b.StateId == 6 ? 2 : 4;
        AppApiData.refreshBells(shop, now());
    }

    private static void markPaid(List<BellItem> items, int payId) {
        for (BellItem b : items) {
            AppApiData.markPaid(b);
            b.PayId = payId;
        }
    }

    /** Takes pay off card m; PayMode 1 has the shortfall paid with BuChaJiaPayId, 2 owes it. */
    static void chargeCard(AppApiData data, Shop shop, Call call, Member m, double pay, double shortfall) {
        if (shortfall > 0 && call.getInt("PayMode", 0) == 1) {
            data.usePaidOrder(payment(shop, call.get("BuChaJiaPayId")), call.get("BuChaJiaPayBillNo"), shortfall, "补差价订单未支付");
        }
        if (shortfall > 0 && call.getInt("PayMode", 0) == 2) {
            m.Arrears = round(m.Arrears + shortfall);
            m.StateId = m.StateId == 2 ? 5 : m.StateId;
        }
        m.Amount = round(Math.max(0, m.Amount - pay));
    }

    /** The columns of an employee that every staff list has. */
    static Map<String, Object> staffRow(Employee e) {
        Map<String, Object> row = new HashMap<>();
        row.put("EmpId", e.EmpId);
        row.put("EmpName", e.EmpName);
        row.put("Sex", e.Sex);
        row.put("State", e.State);
        row.put("StateId", e.StateId);
        row.put("BellEmpNo", e.BellEmpNo);
        return row;
    }

    private static Employee employee(Shop shop, String empId) {
        return found(AppApiData.employee(shop, empId), "员工不存在");
    }

    private static String empName(Shop shop, String empId) {
        Employee e = AppApiData.employee(shop, empId);
        return e == null ? "" : e.EmpName;
    }

    private static BellItem entry(Shop shop, String id) {
        BellItem b = null;
        try {
            b = AppApiData.bellItem(shop, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not an entry id
        }
        if (b == null) {
            throw new Refusal("该项目不存在");
        }
        return b;
    }

    private static List<BellItem> bill(Shop shop, String billNo) {
        List<BellItem> items = new ArrayList<>();
        for (BellItem b : shop.bellItems) {
            if (b.BillNo.equals(billNo)) {
                items.add(b);
            }
        }
        if (items.isEmpty()) {
            throw new Refusal("单据不存在");
        }
        return items;
    }

    /** The unpaid entries a checkout call names: Mode 1 one entry by Id (in BillNo), Mode 2 a whole bill. */
    private static List<BellItem> due(Shop shop, Call call) {
        List<BellItem> items = new ArrayList<>();
        for (BellItem b : call.getInt("Mode", 0) == 1 ? Collections.singletonList(entry(shop, call.get("BillNo")))
                : bill(shop, call.get("BillNo"))) {
            if (!paid(b)) {
                items.add(b);
            }
        }
        return items;
    }

    private static List<BellItem> unpaid(List<BellItem> items) {
        if (items.isEmpty()) {
            throw new Refusal("没有需要结账的项目");
        }
        return items;
    }

    /** The member calls name the bill with BillMode; Mode there is the card's. */
    private static Call billCall(Call call) {
        Map<String, String> params = new HashMap<>(call.params);
        params.put("Mode", call.get("BillMode"));
        return new Call(call.name, params, call.user);
    }

    /** Prices the entries at their item's price times rebate, leaving amounts set by hand. */
    private static void price(Shop shop, List<BellItem> items, double rebate) {
        for (BellItem b : items) {
            if (!b.manualAmount) {
                b.Amount = round(b.ClockQty * service(shop, b.ServiceId).Price * rebate);
            }
        }
    }

    static double rebate(Shop shop, int typeId, String typeName) {
        for (MemberType t : shop.memberTypes) {
            if ((t.TypeId == typeId || t.TypeName.equals(typeName)) && t.Rebate > 0) {
                return t.Rebate;
            }
        }
        return 1;
    }

    /** The card a member call names (Mode 1 this shop's, 2 the shop of RemoteCloud), checked for password and state. */
    private static Member usableCard(AppApiData data, Shop shop, Call call) {
        Shop owner = call.getInt("Mode", 1) == 2 ? data.shopOfCloud(String.valueOf(call.get("RemoteCloud"))) : shop;
        if (owner == null) {
            throw new Refusal("查不到该卡数据");
        }
        return MemberEndpoints.usable(MemberEndpoints.card(owner, call.get("CardId")), true, call.get("Passwd"));
    }

    /** The coupon named by cardId, if any, checked to fit this customer and a bill of these services. */
    static Coupon coupon(Shop shop, String cardId, String phone, double amount, Set<Integer> serviceIds) {
        if (cardId == null || cardId.isEmpty()) {
            return null;
        }
        for (Coupon c : shop.coupons) {
            if (c.CardId.equals(cardId) && AppApiData.couponFits(c, phone == null ? "" : phone, amount, serviceIds)) {
                return c;
            }
        }
        throw new Refusal("优惠券不可用");
    }

    private static Set<Integer> serviceIds(List<BellItem> items) {
        Set<Integer> ids = new HashSet<>();
        for (BellItem b : items) {
            ids.add(b.ServiceId);
        }
        return ids;
    }

    private static Set<Integer> serviceIds(String text) {
        Set<Integer> ids = new HashSet<>();
        for (String id : text == null ? new String[0] : text.split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not a service id
            }
        }
        return ids;
    }

    private static double number(String text, String error) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refusal(error);
        }
    }
}
