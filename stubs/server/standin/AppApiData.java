// Stands in for the AppApi back end's data: the in-memory state AppApiServer's endpoints read and change.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Shops with their staff, members, bills and settings; login users and their sessions; the app
 * menu and the newest app version. Field names follow the JSON keys the app reads.
 */
public class AppApiData {

    public static class Shop {
        public int Id;
        public String ShopName;
        public int CloudId;
        public String CloudUser;
        public final Map<String, String> settings = new LinkedHashMap<>();
        public final List<MemberType> memberTypes = new ArrayList<>();
        public final List<Payment> payments = new ArrayList<>();
        public final List<BellWay> bellWays = new ArrayList<>();
        public final List<Employee> employees = new ArrayList<>();
        public final List<ServiceItem> serviceItems = new ArrayList<>();
        public final List<Member> members = new ArrayList<>();
        public final List<BellItem> bellItems = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Room> rooms = new ArrayList<>();
        public final List<Hand> hands = new ArrayList<>();
        public final List<Voucher> vouchers = new ArrayList<>();
        public final List<Appointment> appointments = new ArrayList<>();

        public Shop(int id, String shopName, int cloudId, String cloudUser) {
            Id = id;
            ShopName = shopName;
            CloudId = cloudId;
            CloudUser = cloudUser;
        }
    }

    /** One login: a phone may have one in each of several shops. */
    public static class User {
        public String UserId;
        public String Phone;
        public String Passwd;
        public transient Shop shop;
        public final Set<String> permissions = new HashSet<>();

        public User(String userId, String phone, String passwd, Shop shop) {
            UserId = userId;
            Phone = phone;
            Passwd = passwd;
            this.shop = shop;
        }
    }

    public static class MemberType {
        public int TypeId;
        public String TypeName;
        public double Amount;
        public double ReturnAmount;
        public boolean HandleLimit;
        public boolean RechargeLimit;
        public double Rebate;

        public MemberType(int typeId, String typeName, double amount, double returnAmount, double rebate) {
            TypeId = typeId;
            TypeName = typeName;
            Amount = amount;
            ReturnAmount = returnAmount;
            Rebate = rebate;
        }
    }

    public static class Payment {
        public int PayId;
        public String PayName;
        public boolean IsNetPay;
        public int Mode;

        public Payment(int payId, String payName, boolean isNetPay, int mode) {
            PayId = payId;
            PayName = payName;
            IsNetPay = isNetPay;
            Mode = mode;
        }
    }

    /** Bell way (排钟方式); id 2 picks the employee by rotation. */
    public static class BellWay {
        public int id;
        public int number;
        public String mode;

        public BellWay(int id, int number, String mode) {
            this.id = id;
            this.number = number;
            this.mode = mode;
        }
    }

    public static class Employee {
        public String EmpId;
        public String EmpName;
        public String Sex;
        public String BellEmpNo;
        public int StateId;
        public String State;
        public double Qty;
        public int position;
        public boolean reserved;
        public boolean busy;
    }

    public static class ServiceItem {
        public int ServiceId;
        public String ServiceName;
        public double Price;
        public double MemberPrice;
    }

    public static class Member {
        public String CardId;
        public String Passwd;
        public String Name;
        public String Sex;
        public String Phone;
        /** Initials of Name, which the SOAP stand-in's member search matches. */
        public String pinyin;
        public int TypeId;
        public double Amount;
        public double RechargeAmount;
        public String RechargeDate;
        public double RechReturnAmount;
        public int StateId;
        public String Tips;
        public double Arrears;
        /** Text of the WeChat binding QR code; null when the card has none. */
        public String BindingQrCode;

        public Member(String cardId, String passwd, String name, String sex, String phone, String pinyin, int typeId, double amount) {
            CardId = cardId;
            Passwd = passwd;
            Name = name;
            Sex = sex;
            Phone = phone;
            this.pinyin = pinyin;
            TypeId = typeId;
            Amount = amount;
            StateId = 2;
            Tips = "0";
        }
    }

    /** An online payment (Payment); only a test sets paid, a checkout that used it sets used. */
    public static class PayOrder {
        public String BillNo;
        public double Amount;
        public int Mode;
        public String AuthCode;
        public volatile boolean paid;
        public boolean used;
    }

    /** One service entry of a bill. */
    public static class BellItem {
        public int Id;
        public String BillNo;
        public String EmpId;
        public int ServiceId;
        public int BellId;
        public String roomName;
        public String StartTime;
        public String EndTime;
        public int UserTime;
        public double ClockQty;
        public double Amount;
        public int StateId;
        public String InAdvance;
        public boolean Additional;
        /** The entry this one waits for (StateId 8). */
        public int Id1;
        /** How it was paid: a PayId, 0 for a member card. */
        public int PayId;
        /** Minutes added by hand, when it was paused (ms, 0 when running) and how long it has been paused in all. */
        public int minuteOffset;
        public long pausedAt;
        public long pausedMillis;
        /** Amount set by hand (AlterBellData): pricing leaves it. */
        public boolean manualAmount;
        /** The hand tag given out with its bill, 0 for none. */
        public int HandId;
    }

    /** A room; its beds are taken by the entries at work in it. */
    public static class Room {
        public int roomId;
        public String roomName;
        public int bedNum;
        public double roomPrice;

        public Room(int roomId, String roomName, int bedNum, double roomPrice) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.bedNum = bedNum;
            this.roomPrice = roomPrice;
        }
    }

    /** A hand tag (手牌), taken while a bill that got it is open. */
    public static class Hand {
        public int Id;
        public String HandName;

        public Hand(int id, String handName) {
            Id = id;
            HandName = handName;
        }
    }

    /** A service item bought online (卡券), known by its code BillNo; EmpId "OnlinePay" until an employee is chosen. */
    public static class Voucher {
        public int ServiceId;
        public String ServiceName;
        public int BellitemId;
        public String BillNo;
        public String CreateTime;
        public int BellId;
        public String BellName;
        public double Qty;
        public String EmpId;
        public String EmpName;
        public double Amount;
        public double Preferential;
        public boolean used;
    }

    /** An appointment; State 1 waits for confirmation, 2 is confirmed, 3 arrived, -1 cancelled. */
    public static class Appointment {
        public int Id;
        public String AppointTime;
        public int ServiceId;
        public String serName;
        public String EmpId;
        public String empName;
        public int BellId;
        public String BellName;
        public double Qty;
        public String CustName;
        public String Phone;
        public String Remark;
        public String Remarks;
        public String PayName;
        public String Confirm;
        public int Mode;
        public String BillNo;
        public int State;
    }

    /** A customer's coupon, known by CardId; ServiceId 0 fits any service, UseAmount is the least bill it fits. */
    public static class Coupon {
        public int Id;
        public int RuleId;
        public String RuleName;
        public String CardId;
        public double FaceValue;
        public double UseAmount;
        public String ValidDate;
        public String Phone;
        public int ServiceId;
        public boolean used;

        public Coupon(int id, String ruleName, String cardId, double faceValue, double useAmount, String validDate, String phone, int serviceId) {
            Id = id;
            RuleId = id;
            RuleName = ruleName;
            CardId = cardId;
            FaceValue = faceValue;
            UseAmount = useAmount;
            ValidDate = validDate;
            Phone = phone;
            ServiceId = serviceId;
        }
    }

    public static class MenuItem {
        public int Id;
        public String Type;
        public String Name;
        public int PId;
        public int SubMenu;
        public String Url;
        public String ImageUrl;

        public MenuItem(int id, int pId, String type, String name, int subMenu, String url) {
            Id = id;
            PId = pId;
            Type = type;
            Name = name;
            SubMenu = subMenu;
            Url = url;
        }
    }

    /** The newest Android version; apk is served at APK_PATH. */
    public static class AppVersion {
        public int Version;
        public String Description;
        public int ForceUpdate;
        public byte[] apk;
    }

    public static final String APK_PATH = "/download/lang.apk";
    public static final List<String> PERMISSION_CODES = Arrays.asList(
            "1001", "1002", "1004", "1008", "1009", "1023", "1024", "1025", "1027", "3018", "3022", "3026", "3027");

    public final List<Shop> shops = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final List<MenuItem> menu = new ArrayList<>();
    public final AppVersion version = new AppVersion();
    public final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    private int billSeq;
    private int bellItemSeq;
    private int appointmentSeq;

    public AppApiData() {
        Shop first = addShop(new Shop(1, "一号店", 101, "13900000001"));
        Shop second = addShop(new Shop(2, "二号店", 102, "13900000002"));
        addUser(new User("1001", "13800000000", "123456", first));
        addUser(new User("2001", "13800000000", "123456", second));
        addUser(new User("1002", "13800000001", "123456", first));
        Member chen = new Member("80001", "111111", "陈静", "女", "13800000001", "CJ", 1, 1200);
        chen.BindingQrCode = "WXBIND:" + first.CloudUser + ":80001";
        first.members.add(chen);
        first.members.add(new Member("80002", "222222", "刘洋", "男", "13800000002", "LY", 2, 300));
        Member zhou = new Member("80003", "333333", "周敏", "女", "13800000003", "ZM", 2, 50);
        zhou.Arrears = 150;
        zhou.StateId = 5;
        first.members.add(zhou);
        second.members.add(new Member("90001", "444444", "郑浩", "男", "13900000001", "ZH", 1, 800));
        seedBells(first, second);
        seedOnline(first);

        menu.add(new MenuItem(55, 54, "App", "会员办卡充值", 0, "1"));
        menu.add(new MenuItem(56, 54, "App", "手工结账", 0, "2"));
        menu.add(new MenuItem(57, 54, "App", "在线开单", 0, "3"));
        menu.add(new MenuItem(58, 54, "App", "排钟结账", 0, "4"));
        menu.add(new MenuItem(59, 54, "App", "扫码核销", 0, "5"));
        menu.add(new MenuItem(60, 54, "App", "切换门店", 0, "6"));
        menu.add(new MenuItem(61, 54, "Url", "报表中心", 1, ""));
        menu.add(new MenuItem(62, 54, "Url", "帮助中心", 0, "/MLm/App/Help"));
        menu.add(new MenuItem(63, 54, "App", "退出登录", 0, "99"));
        menu.add(new MenuItem(64, 61, "Url", "营业日报", 0, "/MLm/App/DailyReport"));
        menu.add(new MenuItem(65, 61, "Url", "会员报表", 0, "/MLm/App/MemberReport"));

        version.Version = 351;
        version.Description = "1. 修复已知问题\n2. 优化使用体验";
        version.ForceUpdate = 0;
        version.apk = new byte[32 * 1024];
    }

    /** A shop with the settings, member types, payment methods and bell ways every shop has. */
    public Shop addShop(Shop shop) {
        shop.settings.put("IsRemoteVisit", "1");
        shop.settings.put("isAskBell", "1");
        shop.settings.put("EnablePrint", "0");
        shop.settings.put("EnableCashPrint", "0");
        shop.settings.put("isAllowLessMoney", "0");
        shop.settings.put("isBlock", "1");
        shop.settings.put("isCZ", "1");
        shop.settings.put("isHand", "1");
        shop.settings.put("isRoomManager", "1");
        shop.settings.put("DifferenceTime", "06:00:00");
        shop.settings.put("FillPrice", "按现金收费补差价");
        shop.memberTypes.add(new MemberType(1, "金卡", 2000, 300, 0.8));
        shop.memberTypes.add(new MemberType(2, "银卡", 1000, 100, 0.9));
        shop.payments.add(new Payment(1, "现金", false, 0));
        shop.payments.add(new Payment(2, "微信", true, 1));
        shop.payments.add(new Payment(3, "支付宝", true, 1));
        shop.bellWays.add(new BellWay(1, 1, "点钟"));
        shop.bellWays.add(new BellWay(2, 2, "轮钟"));
        shops.add(shop);
        return shop;
    }

    /** A user holding every permission code. */
    public User addUser(User user) {
        user.permissions.addAll(PERMISSION_CODES);
        users.add(user);
        return user;
    }

    public Shop shop(int id) {
        for (Shop shop : shops) {
            if (shop.Id == id) {
                return shop;
            }
        }
        return null;
    }

    public User user(String userId, int cloudId) {
        for (User user : users) {
            if (user.UserId.equals(userId) && user.shop.CloudId == cloudId) {
                return user;
            }
        }
        return null;
    }

    public Shop shopOfCloud(String cloudUser) {
        for (Shop shop : shops) {
            if (shop.CloudUser.equals(cloudUser)) {
                return shop;
            }
        }
        return null;
    }

    /**
     * For a net pay method p, marks used the paid order billNo names; refuses with error when there is
     * no such paid, unused order of exactly amount.
     */
    public void usePaidOrder(Payment p, String billNo, double amount, String error) {
        if (!p.IsNetPay) {
            return;
        }
        PayOrder order = billNo == null ? null : payOrders.get(billNo);
        if (order == null || !order.paid || order.used || Math.abs(order.Amount - amount) > 0.005) {
            throw new AppApiServer.Refusal(error);
        }
        order.used = true;
    }

    /** Staff in rotation, service items, coupons and a few open bills. */
    private void seedBells(Shop first, Shop second) {
        addEmployee(first, "1001", "张伟", "男");
        addEmployee(first, "1002", "李娜", "女");
        addEmployee(first, "1004", "赵敏", "女");
        addEmployee(first, "1005", "钱进", "男");
        addEmployee(first, "1006", "孙倩", "女");
        addEmployee(first, "1007", "周杰", "男").StateId = 3;
        addEmployee(second, "2001", "孙丽", "女");
        addEmployee(second, "2003", "马超", "男");
        for (Shop shop : Arrays.asList(first, second)) {
            addServiceItem(shop, 1, "足浴", 98);
            addServiceItem(shop, 2, "推拿", 128);
            addServiceItem(shop, 3, "采耳", 48);
            addServiceItem(shop, 4, "刮痧", 68);
        }
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
        first.coupons.add(new Coupon(1, "满100减20", "Q1001", 20, 100, until, "13800000001", 0));
        first.coupons.add(new Coupon(2, "足浴立减10元", "Q1002", 10, 0, until, "13700000000", 1));
        first.coupons.add(new Coupon(3, "推拿立减15元", "Q1003", 15, 0, until, "13700000000", 2));
        long now = System.currentTimeMillis();
        String billNo = newBillNo();
        addBellItem(first, billNo, "1001", 1, 1, "101", 1, now - 30 * 60000L);
        addBellItem(first, billNo, "1002", 2, 2, "101", 1, now - 25 * 60000L);
        billNo = newBillNo();
        addBellItem(first, billNo, "1004", 1, 2, "", 2, now - 70 * 60000L).EndTime = time(now - 10 * 60000L);
        addBellItem(first, billNo, "1005", 2, 2, "", 2, now - 65 * 60000L).EndTime = time(now - 5 * 60000L);
        addBellItem(first, newBillNo(), "1006", 3, 1, "102", 5, now + 60 * 60000L);
        refreshBells(first, now);
    }

    /** Rooms, hand tags, vouchers bought online and appointments. */
    private void seedOnline(Shop shop) {
        shop.rooms.add(new Room(1, "101", 2, 0));
        shop.rooms.add(new Room(2, "102", 1, 0));
        shop.rooms.add(new Room(3, "VIP1", 1, 50));
        for (int i = 1; i <= 5; i++) {
            shop.hands.add(new Hand(i, String.format("A%02d", i)));
        }
        long now = System.currentTimeMillis();
        addVoucher(shop, "KQ10001", 1, 1.0, 88, 10, "OnlinePay", "线上支付", now - 86400000L);
        addVoucher(shop, "KQ10002", 2, 1.0, 118, 10, "1002", "李娜", now - 3600000L);
        addVoucher(shop, "KQ10003", 3, 1.0, 40, 8, "OnlinePay", "线上支付", now - 2 * 86400000L).used = true;
        addAppointment(shop, now + 86400000L, 1, "1001", 1, 1, "王先生", "13912345678", "靠窗").State = 1;
        addAppointment(shop, now + 2 * 86400000L, 2, "1002", 1, 1.5, "李女士", "13987654321", "").State = 2;
    }

    public Voucher addVoucher(Shop shop, String code, int serviceId, double qty, double amount, double preferential, String empId, String empName, long bought) {
        Voucher v = new Voucher();
        v.BillNo = code;
        v.ServiceId = serviceId;
        v.ServiceName = serviceItem(shop, serviceId).ServiceName;
        v.Qty = qty;
        v.Amount = amount;
        v.Preferential = preferential;
        v.EmpId = empId;
        v.EmpName = empName;
        v.BellId = shop.bellWays.get(0).id;
        v.BellName = shop.bellWays.get(0).mode;
        v.CreateTime = time(bought);
        shop.vouchers.add(v);
        return v;
    }

    /** A new appointment waiting for confirmation; names follow the ids. */
    public synchronized Appointment addAppointment(Shop shop, long at, int serviceId, String empId, int bellId, double qty, String custName, String phone, String remark) {
        Appointment a = new Appointment();
        a.Id = ++appointmentSeq;
        a.State = 1;
        a.AppointTime = time(at);
        a.ServiceId = serviceId;
        a.serName = serviceItem(shop, serviceId).ServiceName;
        a.EmpId = empId;
        a.empName = employee(shop, empId).EmpName;
        a.BellId = bellId;
        a.BellName = bellWay(shop, bellId).mode;
        a.Qty = qty;
        a.CustName = custName;
        a.Phone = phone;
        a.Remark = remark;
        a.Remarks = remark;
        shop.appointments.add(a);
        return a;
    }

    public static BellWay bellWay(Shop shop, int id) {
        for (BellWay w : shop.bellWays) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }

    public Employee addEmployee(Shop shop, String empId, String name, String sex) {
        Employee e = new Employee();
        e.EmpId = empId;
        e.EmpName = name;
        e.Sex = sex;
        e.position = shop.employees.size();
        e.BellEmpNo = String.valueOf(e.position + 1);
        e.StateId = 1;
        e.State = "待钟";
        shop.employees.add(e);
        return e;
    }

    public ServiceItem addServiceItem(Shop shop, int serviceId, String name, double price) {
        ServiceItem item = new ServiceItem();
        item.ServiceId = serviceId;
        item.ServiceName = name;
        item.Price = price;
        shop.serviceItems.add(item);
        return item;
    }

    /** A new bill number; its last three characters, the part the app shows, differ from bill to bill. */
    public synchronized String newBillNo() {
        return String.format("PZ%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), ++billSeq);
    }

    /**
     * A new unpaid entry of billNo for one clock at the item's price. StateId 1 runs from start,
     * 5 waits for start (and a free employee), 8 for the entry Id1 to end.
     */
    public synchronized BellItem addBellItem(Shop shop, String billNo, String empId, int serviceId, int bellId, String roomName, int stateId, long start) {
        BellItem b = new BellItem();
        b.Id = ++bellItemSeq;
        b.BillNo = billNo;
        b.EmpId = empId;
        b.ServiceId = serviceId;
        b.BellId = bellId;
        b.roomName = roomName;
        b.StateId = stateId;
        b.StartTime = time(start);
        b.ClockQty = 1;
        b.Amount = serviceItem(shop, serviceId).Price;
        b.InAdvance = "否";
        shop.bellItems.add(b);
        return b;
    }

    public static Employee employee(Shop shop, String empId) {
        for (Employee e : shop.employees) {
            if (e.EmpId.equals(empId)) {
                return e;
            }
        }
        return null;
    }

    public static ServiceItem serviceItem(Shop shop, int serviceId) {
        for (ServiceItem item : shop.serviceItems) {
            if (item.ServiceId == serviceId) {
                return item;
            }
        }
        return null;
    }

    public static BellItem bellItem(Shop shop, int id) {
        for (BellItem b : shop.bellItems) {
            if (b.Id == id) {
                return b;
            }
        }
        return null;
    }

    /** The employees in rotation order. */
    public static List<Employee> rotation(Shop shop) {
        List<Employee> list = new ArrayList<>(shop.employees);
        list.sort(Comparator.comparingInt(e -> e.position));
        return list;
    }

    public static boolean paid(BellItem b) {
        return "是".equals(b.InAdvance);
    }

    /** Marks b paid: a running, ended or paused entry takes its paid state. */
    public static void markPaid(BellItem b) {
        b.InAdvance = "是";
        b.StateId = b.StateId == 1 ? 3 : b.StateId == 2 ? 4 : b.StateId == 6 ? 7 : b.StateId;
    }

    /** An entry with its employee at work: running, paused, or paid while running. */
    public static boolean working(BellItem b) {
        return b.StateId == 1 || b.StateId == 3 || b.StateId == 6 || b.StateId == 7;
    }

    public static boolean busy(Shop shop, String empId) {
        for (BellItem b : shop.bellItems) {
            if (working(b) && empId.equals(b.EmpId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the shop's bells up to now: a queued entry (5) whose time has come, or a waiting one
     * (8) whose entry has ended, starts once its employee is free; UserTime counts the minutes
     * worked; each employee's state, busy flag and rounds follow their entries (停牌 stays).
     */
    public static void refreshBells(Shop shop, long now) {
        for (BellItem b : shop.bellItems) {
            BellItem before = b.StateId == 8 ? bellItem(shop, b.Id1) : null;
            boolean due = b.StateId == 5 && millis(b.StartTime) <= now
                    || b.StateId == 8 && (before == null || !working(before) && before.StateId != 5 && before.StateId != 8);
            if (due && (b.EmpId == null || !busy(shop, b.EmpId))) {
                b.StateId = paid(b) ? 3 : 1;
                b.StartTime = time(now);
            }
        }
        for (BellItem b : shop.bellItems) {
            long end = b.EndTime != null ? millis(b.EndTime) : b.pausedAt > 0 ? b.pausedAt : now;
            b.UserTime = b.StateId == 5 || b.StateId == 8 ? 0
                    : Math.max(0, (int) ((end - millis(b.StartTime) - b.pausedMillis) / 60000) + b.minuteOffset);
        }
        for (Employee e : shop.employees) {
            e.busy = busy(shop, e.EmpId);
            int rounds = 0;
            for (BellItem b : shop.bellItems) {
                if (e.EmpId.equals(b.EmpId) && b.StateId != 5 && b.StateId != 8) {
                    rounds++;
                }
            }
            e.Qty = rounds;
            if (e.StateId != 3) {
                e.StateId = e.busy ? 2 : 1;
            }
            e.State = e.StateId == 3 ? "停牌" : e.busy ? "上钟" : "待钟";
        }
    }

    /** Whether coupon c is one the customer with phone can use now on a bill of amount for serviceIds. */
    public static boolean couponFits(Coupon c, String phone, double amount, Set<Integer> serviceIds) {
        return !c.used && c.Phone.equals(phone) && amount >= c.UseAmount
                && c.ValidDate.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0
                && (c.ServiceId == 0 || serviceIds.contains(c.ServiceId));
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd H:m:s" (hours and minutes may lack their leading zero). */
    public static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("时间格式错误: " + time);
        }
    }

    /** Opens a session for user and returns its token. */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }
}
