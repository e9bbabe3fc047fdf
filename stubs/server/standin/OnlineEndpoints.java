// Stands in for the AppApi endpoints of online billing (rooms, hand tags, reserving staff, opening bills), vouchers bought online and appointments.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.AppApiData.Appointment;
import standin.AppApiData.BellItem;
import standin.AppApiData.Employee;
import standin.AppApiData.Hand;
import standin.AppApiData.Room;
import standin.AppApiData.Shop;
import standin.AppApiData.Voucher;
import standin.AppApiServer.Call;
import standin.AppApiServer.Refusal;
import standin.AppApiServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.AppApiServer.found;
import static standin.AppApiServer.service;

/**
 * A bill being built reserves its employees (BellAddItems) until it is opened or they are let go;
 * OpenBill turns its rows into running entries of one new bill in the shop's bell items.
 */
public class OnlineEndpoints {

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        add(server, "GetBellHand", (shop, call) -> {
            List<Hand> free = new ArrayList<>();
            for (Hand h : shop.hands) {
                if (!handTaken(shop, h.Id)) {
                    free.add(h);
                }
            }
            return Reply.ok(free);
        });

        add(server, "GetRoom", (shop, call) -> {
            AppApiData.refreshBells(shop, System.currentTimeMillis());
            List<Room> free = new ArrayList<>();
            for (Room r : shop.rooms) {
                if (bedsTaken(shop, r.roomName) < r.bedNum) {
                    free.add(r);
                }
            }
            return Reply.ok(free);
        });

        add(server, "GetOpenBillEmployee", (shop, call) -> {
            bellWay(shop, call.getInt("BellId", 0));
            service(shop, call.getInt("ServiceId", 0));
            AppApiData.refreshBells(shop, System.currentTimeMillis());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : AppApiData.rotation(shop)) {
                if (e.StateId != 3 && !e.busy && !e.reserved) {
                    Map<String, Object> row = BellEndpoints.staffRow(e);
                    row.put("empId", e.EmpId);
                    rows.add(row);
                }
            }
            return Reply.ok(rows);
        });

        add(server, "BellAddItems", (shop, call) -> {
            AppApiData.refreshBells(shop, System.currentTimeMillis());
            Employee e = employee(shop, call.get("EmpId"));
            if (e.StateId == 3) {
                return Reply.fail("员工" + e.EmpName + "已停牌");
            }
            if (e.busy || e.reserved) {
                return Reply.fail("员工" + e.EmpName + "不是空闲状态");
            }
            e.reserved = true;
            return Reply.ok(e.EmpId, "添加成功");
        });

        add(server, "CancelBellAddItems", (shop, call) -> {
            List<Employee> release = new ArrayList<>();
            for (JsonElement item : array(call, "Parameter")) {
                Employee e = employee(shop, text(item.getAsJsonObject(), "EmpId"));
                if (!e.reserved) {
                    return Reply.fail("员工" + e.EmpName + "没有被占用");
                }
                release.add(e);
            }
            for (Employee e : release) {
                e.reserved = false;
            }
            return Reply.ok(release.size(), "取消成功");
        });

        add(server, "OpenBill", (shop, call) -> {
            JsonArray rows = array(call, "Parameter");
            if (rows.size() == 0) {
                return Reply.fail("请先添加开单项目");
            }
            AppApiData.refreshBells(shop, System.currentTimeMillis());
            Map<Room, Integer> beds = new HashMap<>();
            Set<Employee> staff = new LinkedHashSet<>();
            for (JsonElement item : rows) {
                JsonObject row = item.getAsJsonObject();
                Employee e = employee(shop, text(row, "EmpId"));
                if (!e.reserved || !staff.add(e)) {
                    return Reply.fail("员工" + e.EmpName + "未锁定，请重新添加");
                }
                service(shop, (int) number(row, "ServiceId"));
                bellWay(shop, (int) number(row, "BellId"));
                if (number(row, "Qty") <= 0) {
                    return Reply.fail("钟数错误");
                }
                if (row.has("RoomId") && !row.get("RoomId").isJsonNull()) {
                    Room r = room(shop, (int) number(row, "RoomId"));
                    int taken = beds.containsKey(r) ? beds.get(r) : bedsTaken(shop, r.roomName);
                    if (taken >= r.bedNum) {
                        return Reply.fail("房间" + r.roomName + "没有位置");
                    }
                    beds.put(r, taken + 1);
                }
                if (row.has("HandId") && !row.get("HandId").isJsonNull()) {
                    hand(shop, (int) number(row, "HandId"));
                }
            }
            long now = System.currentTimeMillis();
            String billNo = data.newBillNo();
            for (JsonElement item : rows) {
                JsonObject row = item.getAsJsonObject();
                Employee e = AppApiData.employee(shop, text(row, "EmpId"));
                String roomName = row.has("RoomId") && !row.get("RoomId").isJsonNull()
                        ? room(shop, (int) number(row, "RoomId")).roomName : "";
                BellItem b = data.addBellItem(shop, billNo, e.EmpId, (int) number(row, "ServiceId"),
                        (int) number(row, "BellId"), roomName, 1, now);
                b.ClockQty = number(row, "Qty");
                b.Amount = AppApiData.serviceItem(shop, b.ServiceId).Price * b.ClockQty;
                b.HandId = row.has("HandId") && !row.get("HandId").isJsonNull() ? (int) number(row, "HandId") : 0;
                e.reserved = false;
            }
            AppApiData.refreshBells(shop, now);
            return Reply.ok(billNo, "开单成功");
        });

        add(server, "GetBuyServiceItem", (shop, call) -> {
            Voucher v = voucher(shop, call.get("BillNo"));
            return v.used ? Reply.fail("卡券" + v.BillNo + "已核销") : Reply.ok(v);
        });

        add(server, "BuyServiceItemWriteOff", (shop, call) -> {
            JsonArray items = array(call, "Parameter");
            if (items.size() == 0) {
                return Reply.fail("没有要核销的卡券");
            }
            List<Voucher> vouchers = new ArrayList<>();
            for (JsonElement item : items) {
                JsonObject o = item.getAsJsonObject();
                Voucher v = voucher(shop, text(o, "BillNo"));
                if (v.used || vouchers.contains(v)) {
                    return Reply.fail("卡券" + v.BillNo + "已核销");
                }
                if (AppApiData.employee(shop, text(o, "EmpId")) == null) {
                    return Reply.fail("卡券" + v.BillNo + "未选择员工");
                }
                bellWay(shop, (int) number(o, "BellId"));
                if (number(o, "Mode") == 2) {
                    BellItem b = AppApiData.bellItem(shop, (int) number(o, "BellitemId"));
                    if (b == null || b.ServiceId != v.ServiceId || AppApiData.paid(b)) {
                        return Reply.fail("卡券" + v.BillNo + "和消费项目不一致");
                    }
                }
                vouchers.add(v);
            }
            for (int i = 0; i < items.size(); i++) {
                JsonObject o = items.get(i).getAsJsonObject();
                Voucher v = vouchers.get(i);
                v.used = true;
                v.EmpId = text(o, "EmpId");
                v.EmpName = AppApiData.employee(shop, v.EmpId).EmpName;
                v.BellId = (int) number(o, "BellId");
                v.BellName = bellWay(shop, v.BellId).mode;
                if (number(o, "Mode") == 2) {
                    BellItem b = AppApiData.bellItem(shop, (int) number(o, "BellitemId"));
                    v.BellitemId = b.Id;
                    AppApiData.markPaid(b);
                }
            }
            return Reply.ok(vouchers.size(), "核销成功");
        });

        add(server, "GetAppointmentLog", (shop, call) -> Reply.ok(shop.appointments));

        add(server, "SubmitAppointment", (shop, call) -> {
            JsonArray orders = array(call, "Parameter");
            if (orders.size() == 0) {
                return Reply.fail("没有预约内容");
            }
            for (JsonElement item : orders) {
                check(shop, item.getAsJsonObject());
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonElement item : orders) {
                JsonObject o = item.getAsJsonObject();
                Appointment a = data.addAppointment(shop, AppApiData.millis(text(o, "AppointTime")),
                        (int) number(o, "ServiceId"), text(o, "EmpId"), (int) number(o, "BellId"),
                        number(o, "Qty"), text(o, "CustName"), text(o, "Phone"), text(o, "Remark"));
                ids.add(a.Id);
            }
            return Reply.ok(ids, "提交成功");
        });

        add(server, "AlterAppointment", (shop, call) -> {
            JsonElement parameter = call.getJson("Parameter");
            if (parameter == null || !parameter.isJsonObject()) {
                throw new Refusal("缺少参数 Parameter");
            }
            JsonObject o = parameter.getAsJsonObject();
            Appointment a = appointment(shop, (int) number(o, "Id"));
            if (a.State != 1 && a.State != 2) {
                return Reply.fail("该预约已不能修改");
            }
            long at = AppApiData.millis(text(o, "AppointTime"));
            if (at <= System.currentTimeMillis()) {
                return Reply.fail("预约时间不能早于当前时间");
            }
            if (a.PayName == null || a.PayName.isEmpty()) {
                check(shop, o);
                a.ServiceId = (int) number(o, "ServiceId");
                a.serName = AppApiData.serviceItem(shop, a.ServiceId).ServiceName;
                a.EmpId = text(o, "EmpId");
                a.empName = AppApiData.employee(shop, a.EmpId).EmpName;
                a.BellId = (int) number(o, "BellId");
                a.BellName = bellWay(shop, a.BellId).mode;
                a.Qty = number(o, "Qty");
                a.CustName = text(o, "CustName");
                a.Phone = text(o, "Phone");
                a.Remark = text(o, "Remark");
                a.Remarks = a.Remark;
            }
            a.AppointTime = AppApiData.time(at);
            return Reply.ok(a.Id, "修改成功");
        });

        add(server, "ConfirmAppointment", (shop, call) -> {
            Appointment a = appointment(shop, call.getInt("Id", 0));
            if (a.State != 1) {
                return Reply.fail("该预约不是待确认状态");
            }
            a.State = 2;
            Employee by = AppApiData.employee(shop, call.user.UserId);
            a.Confirm = by == null ? call.user.UserId : by.EmpName;
            return Reply.ok(a.Id, "确认成功");
        });

        add(server, "ConfirmAppointmentToStore", (shop, call) -> {
            Appointment a = appointment(shop, call.getInt("Id", 0));
            if (a.State != 2) {
                return Reply.fail("该预约尚未确认");
            }
            a.State = 3;
            return Reply.ok(a.Id, "已到店");
        });

        add(server, "CancelAppointment", (shop, call) -> {
            Appointment a = appointment(shop, call.getInt("Id", 0));
            if (a.State != 1 && a.State != 2) {
                return Reply.fail("该预约已不能取消");
            }
            a.State = -1;
            return Reply.ok(a.Id, "取消成功");
        });
    }

    /** Registers a logged-in endpoint that also answers a bad number or time with State 0. */
    private static void add(AppApiServer server, String name, AppApiServer.ShopEndpoint handler) {
        server.register(name, (shop, call) -> {
            try {
                return handler.handle(shop, call);
            } catch (IllegalArgumentException e) {
                return Reply.fail(e.getMessage());
            }
        });
    }

    /** Whether an open bill (one with an entry not yet paid and ended) holds hand tag id. */
    private static boolean handTaken(Shop shop, int id) {
        for (BellItem b : shop.bellItems) {
            if (b.HandId == id && !(AppApiData.paid(b) && b.StateId == 4)) {
                return true;
            }
        }
        return false;
    }

    private static int bedsTaken(Shop shop, String roomName) {
        int n = 0;
        for (BellItem b : shop.bellItems) {
            if (AppApiData.working(b) && roomName.equals(b.roomName)) {
                n++;
            }
        }
        return n;
    }

    /** Checks an appointment's time, service, employee, bell way and clocks. */
    private static void check(Shop shop, JsonObject o) {
        if (AppApiData.millis(text(o, "AppointTime")) <= System.currentTimeMillis()) {
            throw new Refusal("预约时间不能早于当前时间");
        }
        service(shop, (int) number(o, "ServiceId"));
        employee(shop, text(o, "EmpId"));
        bellWay(shop, (int) number(o, "BellId"));
        double qty = number(o, "Qty");
        if (qty < 0.5 || qty > 10) {
            throw new Refusal("钟数错误");
        }
    }

    private static JsonArray array(Call call, String key) {
        JsonElement e = call.getJson(key);
        if (e == null || !e.isJsonArray()) {
            throw new Refusal("缺少参数 " + key);
        }
        return e.getAsJsonArray();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double number(JsonObject o, String key) {
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            throw new Refusal("参数错误: " + key);
        }
    }

    private static Employee employee(Shop shop, String empId) {
        return found(AppApiData.employee(shop, empId), "请选择员工");
    }

    private static AppApiData.BellWay bellWay(Shop shop, int id) {
        return found(AppApiData.bellWay(shop, id), "排钟方式不存在");
    }

    private static Room room(Shop shop, int id) {
        for (Room r : shop.rooms) {
            if (r.roomId == id) {
                return r;
            }
        }
        throw new Refusal("房间不存在");
    }

    private static Hand hand(Shop shop, int id) {
        for (Hand h : shop.hands) {
            if (h.Id == id) {
                if (handTaken(shop, id)) {
                    throw new Refusal("手牌" + h.HandName + "已被使用");
                }
                return h;
            }
        }
        throw new Refusal("手牌不存在");
    }

    private static Voucher voucher(Shop shop, String code) {
        for (Voucher v : shop.vouchers) {
            if (v.BillNo.equals(code)) {
                return v;
            }
        }
        throw new Refusal("卡券不存在");
    }

    private static Appointment appointment(Shop shop, int id) {
        for (Appointment a : shop.appointments) {
            if (a.Id == id) {
                return a;
            }
        }
        throw new Refusal("预约不存在");
    }
}
