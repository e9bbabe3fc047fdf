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

/**
 * Entry states: 1 running, 2 ended unpaid, 3 paid and running, 4 paid and ended, 5 queued for its
 * start time, 6 paused, 7 paid and paused, 8 waiting for the entry Id1 to end. A bill leaves the
 * board once all its entries are paid and ended. Mode 1 checkout calls name one entry by its Id
 * in BillNo, mode 2 a whole bill; both take its unpaid entries.
 */
public class BellEndpoints {

    private static final String[] STATES = {"", "上钟", "已下钟", "已结账", "已结账", "排队", "暂停", "暂停", "等待"};

    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private interface Handler {
        Reply handle(Shop shop, Call call);
    }

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        add(server, "GetEmployeeStateList", (shop, call) -> {
            AppApiData.refreshBells(shop, now());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : AppApiData.rotation(shop)) {
                Map<String, Object> row = new HashMap<>();
                row.put("EmpId", e.EmpId);
                row.put("EmpName", e.EmpName);
                row.put("State", e.State);
                row.put("StateId", e.StateId);
                row.put("BellEmpNo", e.BellEmpNo);
                row.put("Qty", (int) e.Qty);
                row.put("Sex", e.Sex);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        add(server, "JumpWheel", (shop, call) -> {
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

        add(server, "StopBell", (shop, call) -> {
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId == 3) {
                return Reply.fail(e.EmpName + "已停牌");
            }
            e.StateId = 3;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, e.EmpName + "停牌成功");
        });

        add(server, "CanStopBell", (shop, call) -> {
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId != 3) {
                return Reply.fail(e.EmpName + "没有停牌");
            }
            e.StateId = 1;
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null, e.EmpName + "取消停牌成功");
        });

        add(server, "MovePosition", (shop, call) -> {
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

        add(server, "UpdateUpClockTime", (shop, call) -> {
            AppApiData.refreshBells(shop, now());
            return Reply.ok(null);
        });

        add(server, "GetServiceStateList", (shop, call) -> {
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

        add(server, "BellPlusClock", (shop, call) -> {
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

        add(server, "BellServicePause", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (b.StateId != 1 && b.StateId != 3) {
                return Reply.fail("该项目不在服务中");
            }
            b.StateId = b.StateId == 1 ? 6 : 7;
            b.pausedAt = now();
            return Reply.ok(null, "暂停成功");
        });

        add(server, "BellServiceResume", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (b.StateId != 6 && b.StateId != 7) {
                return Reply.fail("该项目没有暂停");
            }
            resume(b);
            b.StateId = b.StateId == 6 ? 1 : 3;
            return Reply.ok(null, "继续服务成功");
        });

        add(server, "BellTimeFluctuation", (shop, call) -> {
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

        add(server, "ReplaceServiceItem", (shop, call) -> {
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

        add(server, "SingleDownBell", (shop, call) -> {
            BellItem b = entry(shop, call.get("Id"));
            if (!AppApiData.working(b)) {
                return Reply.fail("该项目不在服务中");
            }
            downBell(shop, b);
            return Reply.ok(null, "下钟成功");
        });

        add(server, "MultipleDownBell", (shop, call) -> {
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

        add(server, "SplitBillNo", (shop, call) -> {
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

        add(server, "MergeBillNo", (shop, call) -> {
            String target = call.get("Target");
            List<BellItem> source = bill(shop, call.get("Source"));
            bill(shop, target);
            if (target.equals(call.get("Source"))) {
                return Reply.fail("不能和本单合并");
            }
            for (BellItem b : source) {
                b.BillNo = target;
            }
            return Reply.ok(null, "合并成功");
        });

        add(server, "CanBellItem", (shop, call) -> {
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

        add(server, "ManualUpClockAppointment", (shop, call) -> {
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

        add(server, "GetServiceItem", (shop, call) -> {
            int id = call.getInt("Id", 0);
            List<ServiceItem> items = new ArrayList<>();
            if (id == 0) {
                items.addAll(shop.serviceItems);
            } else {
                items.add(service(shop, id));
            }
            return Reply.ok(items);
        });

        add(server, "GetManualEmployee", (shop, call) -> {
            if (call.getInt("ServiceId", 0) != 0) {
                service(shop, call.getInt("ServiceId", 0));
            }
            AppApiData.refreshBells(shop, now());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : AppApiData.rotation(shop)) {
                if (e.StateId == 3) {
                    continue;
                }
                Map<String, Object> row = new HashMap<>();
                row.put("EmpId", e.EmpId);
                row.put("empId", e.EmpId);
                row.put("EmpName", e.EmpName);
                row.put("employeeId", Integer.parseInt(e.EmpId));
                row.put("EmployeeId", Integer.parseInt(e.EmpId));
                row.put("Sex", e.Sex);
                row.put("State", e.State);
                row.put("StateId", e.StateId);
                row.put("BellEmpNo", e.BellEmpNo);
                row.put("Qty", e.Qty);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        add(server, "GetCoupon", (shop, call) -> {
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

        add(server, "AdditionalItem", (shop, call) -> {
            BellItem source = entry(shop, call.get("Id"));
            ServiceItem item = service(shop, call.getInt("ServiceId", 0));
            Employee e = employee(shop, call.get("EmpId"));
            int mode = call.getInt("Mode", 0);
            BellWay way = null;
            for (BellWay w : shop.bellWays) {
                if (w.id == call.getInt("BellId", 0)) {
                    way = w;
                }
            }
            if (way == null) {
                return Reply.fail("请选择排钟方式");
            }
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

        add(server, "BellCashSumAmount", (shop, call) -> {
            payment(shop, call.get("PayId"));
            price(shop, due(shop, call), 1);
            return Reply.ok(null);
        });

        add(server, "BellMemberSumAmount", (shop, call) -> {
            Member m = null;
            for (Member x : shop.members) {
                if (x.CardId.equals(call.get("CardId"))) {
                    m = x;
                }
            }
            if (m == null) {
                return Reply.fail("查不到该卡数据");
            }
            price(shop, due(shop, call), rebate(shop, m.TypeId, null));
            return Reply.ok(null);
        });

        add(server, "BellRemoteMemberSumAmount", (shop, call) -> {
            price(shop, due(shop, call), rebate(shop, -1, call.get("TypeName")));
            return Reply.ok(null);
        });

        add(server, "GetBellCheckoutData", (shop, call) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BellItem b : due(shop, call)) {
                String way = "";
                for (BellWay w : shop.bellWays) {
                    way = w.id == b.BellId ? w.mode : way;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", b.Id);
                row.put("Id1", b.Id1);
                row.put("BillNo", b.BillNo);
                row.put("mode", way);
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

        add(server, "AlterBellData", (shop, call) -> {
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

        add(server, "BellCashCheckout", (shop, call) -> {
            List<BellItem> items = unpaid(due(shop, call));
            Payment p = payment(shop, call.get("PayId"));
            double total = 0;
            for (BellItem b : items) {
                total += b.Amount;
            }
            Coupon coupon = coupon(shop, call.get("CashCoupon"), call.get("Phone"), total, items);
            double pay = round(Math.max(0, total - (coupon == null ? 0 : coupon.FaceValue)));
            if (p.IsNetPay && data.usePaidOrder(call.get("PayBillNo"), pay) == null) {
                return Reply.fail("订单未支付");
            }
            if (coupon != null) {
                coupon.used = true;
            }
            markPaid(items, p.PayId);
            return Reply.ok(null, "结账成功，" + p.PayName + "收款" + money(pay) + "元");
        });

        add(server, "BellMemberCheck", (shop, call) -> {
            unpaid(due(shop, billCall(call)));
            usableCard(data, shop, call);
            if (call.getInt("PayMode", -1) < 0 || call.getInt("PayMode", -1) > 2) {
                return Reply.fail("结账方式错误");
            }
            return Reply.ok(null, "验证通过");
        });

        add(server, "BellMemberCheckout", (shop, call) -> {
            List<BellItem> items = unpaid(due(shop, billCall(call)));
            Member m = usableCard(data, shop, call);
            double amount = number(call.get("Amount"), "金额错误");
            Coupon coupon = coupon(shop, call.get("CashCoupon"), m.Phone, amount, items);
            double pay = round(Math.max(0, amount - (coupon == null ? 0 : coupon.FaceValue)));
            double shortfall = round(pay - m.Amount);
            int payMode = call.getInt("PayMode", 0);
            if (shortfall > 0 && payMode == 0) {
                return Reply.fail("卡内余额不足");
            }
            if (shortfall > 0 && payMode == 1) {
                Payment p = payment(shop, call.get("BuChaJiaPayId"));
                if (p.IsNetPay && data.usePaidOrder(call.get("BuChaJiaPayBillNo"), shortfall) == null) {
                    return Reply.fail("补差价订单未支付");
                }
            }
            if (shortfall > 0 && payMode == 2) {
                m.Arrears = round(m.Arrears + shortfall);
                m.StateId = m.StateId == 2 ? 5 : m.StateId;
            }
            m.Amount = round(Math.max(0, m.Amount - pay));
            if (coupon != null) {
                coupon.used = true;
            }
            markPaid(items, 0);
            return Reply.ok(null, "结账成功，卡内余额" + money(m.Amount) + "元");
        });
    }

    private static void add(AppApiServer server, String name, Handler handler) {
        server.register(name, call -> {
            Shop shop = call.shop();
            if (shop == null) {
                return Reply.fail("请先登录");
            }
            try {
                return handler.handle(shop, call);
            } catch (Refusal r) {
                return Reply.fail(r.getMessage());
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static boolean paid(BellItem b) {
        return "是".equals(b.InAdvance);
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
            b.InAdvance = "是";
            b.PayId = payId;
            b.StateId = b.StateId == 1 ? 3 : b.StateId == 2 ? 4 : b.StateId == 6 ? 7 : b.StateId;
        }
    }

    private static Employee employee(Shop shop, String empId) {
        Employee e = empId == null ? null : AppApiData.employee(shop, empId);
        if (e == null) {
            throw new Refusal("员工不存在");
        }
        return e;
    }

    private static String empName(Shop shop, String empId) {
        Employee e = empId == null ? null : AppApiData.employee(shop, empId);
        return e == null ? "" : e.EmpName;
    }

    private static ServiceItem service(Shop shop, int serviceId) {
        ServiceItem item = AppApiData.serviceItem(shop, serviceId);
        if (item == null) {
            throw new Refusal("服务项目不存在");
        }
        return item;
    }

    private static Payment payment(Shop shop, String payId) {
        for (Payment p : shop.payments) {
            if (String.valueOf(p.PayId).equals(payId)) {
                return p;
            }
        }
        throw new Refusal("支付方式不存在");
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

    private static double rebate(Shop shop, int typeId, String typeName) {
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
        Member m = null;
        for (Member x : owner == null ? new ArrayList<Member>() : owner.members) {
            if (x.CardId.equals(call.get("CardId"))) {
                m = x;
            }
        }
        if (m == null) {
            throw new Refusal("查不到该卡数据");
        }
        if (m.Passwd != null && !m.Passwd.isEmpty() && !m.Passwd.equals(call.get("Passwd"))) {
            throw new Refusal("密码错误");
        }
        if (m.StateId == 6 && "2".equals(m.Tips)) {
            throw new Refusal("此卡已过期,处于禁用状态，不能用于消费。");
        }
        if (m.StateId != 2 && m.StateId != 5 && m.StateId != 6) {
            throw new Refusal("此卡当前状态不能用于消费");
        }
        return m;
    }

    /** The coupon named by cardId, if any, checked to fit this customer and these entries. */
    private static Coupon coupon(Shop shop, String cardId, String phone, double amount, List<BellItem> items) {
        if (cardId == null || cardId.isEmpty()) {
            return null;
        }
        Set<Integer> serviceIds = new HashSet<>();
        for (BellItem b : items) {
            serviceIds.add(b.ServiceId);
        }
        for (Coupon c : shop.coupons) {
            if (c.CardId.equals(cardId) && AppApiData.couponFits(c, phone == null ? "" : phone, amount, serviceIds)) {
                return c;
            }
        }
        throw new Refusal("优惠券不可用");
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

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
