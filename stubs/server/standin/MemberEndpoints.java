// Stands in for the AppApi endpoints of member cards (read, new card, top-up, arrears, WeChat binding, card QR) and of online payment.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.AppApiData.Employee;
import standin.AppApiData.Member;
import standin.AppApiData.MemberType;
import standin.AppApiData.PayOrder;
import standin.AppApiData.Payment;
import standin.AppApiData.Shop;
import standin.AppApiServer.Call;
import standin.AppApiServer.Refusal;
import standin.AppApiServer.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.AppApiServer.money;

/**
 * Cards live in their shop's member list; a remote card is one of another shop, named by that
 * shop's CloudUser. Online pay methods need a Payment order that a test has marked paid.
 */
public class MemberEndpoints {

    static final String[] STATES = {"", "挂失", "正常", "禁用", "已删除", "欠款", "过期"};
    private static byte[] qrImage;

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        server.register("GetHandleCardMemberType", (shop, call) -> Reply.ok(shop.memberTypes));

        server.register("GetTcEmployee", (shop, call) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Employee e : shop.employees) {
                Map<String, Object> row = new HashMap<>();
                row.put("EmpId", e.EmpId);
                row.put("EmpName", e.EmpName);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        server.register("GetGiveAmount", (shop, call) -> {
            Shop owner = owner(data, shop, call.get("RemoteCloudUser"));
            Member m = card(owner, call.get("CardId"));
            return Reply.ok(money(gift(type(owner, m.TypeId), amount(call.get("Amount")))));
        });

        server.register("ReadLoadMember", (shop, call) -> Reply.ok(matches(shop, call.get("CardId"), false)));

        server.register("ReadRemoteMember", (shop, call) -> {
            if (!"1".equals(shop.settings.get("IsRemoteVisit"))) {
                return Reply.fail("不支持远程会员");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shop other : data.shops) {
                if (other != shop) {
                    rows.addAll(matches(other, call.get("CardId"), true));
                }
            }
            return Reply.ok(rows);
        });

        server.register("GetMemberArrears", (shop, call) -> {
            Member m = card(owner(data, shop, call.get("RemoteCloudUser")), call.get("CardId"));
            return Reply.ok(money(m.Arrears));
        });

        server.register("HandleMemberCheck", (shop, call) -> {
            checkNewCard(shop, param(call));
            return Reply.ok(null, "校验通过");
        });

        server.register("HandleMember", (shop, call) -> {
            JsonObject p = param(call);
            MemberType type = checkNewCard(shop, p);
            double handle = amount(str(p, "HandleMoney"));
            double actual = amount(str(p, "ActualMoney"));
            payWith(data, shop, p, "PayId", actual);
            Member m = new Member(str(p, "CardId"), str(p, "Passwd"), str(p, "Name"), str(p, "Sex"),
                    str(p, "Phone"), "", type.TypeId, handle + type.ReturnAmount);
            m.Arrears = Math.max(0, handle - actual);
            m.StateId = m.Arrears > 0 ? 5 : 2;
            if (!m.Phone.isEmpty()) {
                m.BindingQrCode = "WXBIND:" + shop.CloudUser + ":" + m.CardId;
            }
            shop.members.add(m);
            return Reply.ok(bean(shop, m, false), "办卡成功，卡号" + m.CardId + "，卡内余额" + money(m.Amount) + "元");
        });

        server.register("RechargeCheck", (shop, call) -> {
            checkRecharge(data, shop, param(call));
            return Reply.ok(null, "校验通过");
        });

        server.register("Recharge", (shop, call) -> {
            JsonObject p = param(call);
            Member m = checkRecharge(data, shop, p);
            Shop owner = owner(data, shop, rechargeCloud(p));
            double amount = amount(str(p, "RechargeAmount"));
            double actual = amount(str(p, "ActualMoney"));
            payWith(data, shop, p, "PayId", actual);
            double gift = gift(type(owner, m.TypeId), amount);
            m.Amount += amount + gift;
            m.Arrears += Math.max(0, amount - actual);
            m.RechargeAmount = amount;
            m.RechReturnAmount = gift;
            m.RechargeDate = LocalDate.now().toString();
            MemberType upgrade = type(owner, m.TypeId);
            for (MemberType t : owner.memberTypes) {
                if (amount >= t.Amount && t.Amount > upgrade.Amount) {
                    upgrade = t;
                }
            }
            m.TypeId = upgrade.TypeId;
            setDebtState(m);
            return Reply.ok(null, "充值成功，充值" + money(amount) + "元，赠送" + money(gift) + "元，卡内余额"
                    + money(m.Amount) + "元，会员类型" + upgrade.TypeName);
        });

        server.register("MemberRepayment", (shop, call) -> {
            JsonObject p = param(call);
            Member m = anyCard(data, shop, str(p, "CardId"));
            double amount = amount(str(p, "Amount"));
            if (m.Arrears <= 0) {
                return Reply.fail("该会员没有欠款");
            }
            if (amount <= 0 || amount > m.Arrears + 0.005) {
                return Reply.fail("还款金额不能大于欠款金额" + money(m.Arrears) + "元");
            }
            payWith(data, shop, p, "PayMode", amount);
            m.Arrears = Math.max(0, m.Arrears - amount);
            setDebtState(m);
            return Reply.ok(null, "还款成功，剩余欠款" + money(m.Arrears) + "元");
        });

        server.register("Payment", (shop, call) -> {
            double amount = amount(call.get("Amount"));
            if (amount <= 0) {
                return Reply.fail("支付金额错误");
            }
            int mode = call.getInt("Mode", 1);
            String authCode = call.get("AuthCode");
            if (mode == 2 && (authCode == null || !authCode.matches("\\d{10,24}"))) {
                return Reply.fail("付款码错误");
            }
            PayOrder order = new PayOrder();
            order.BillNo = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format(Locale.ROOT, "%04d", data.payOrders.size() + 1);
            order.Amount = amount;
            order.Mode = mode;
            order.AuthCode = authCode;
            data.payOrders.put(order.BillNo, order);
            Map<String, Object> qr = new HashMap<>();
            qr.put("BillNo", order.BillNo);
            qr.put("QrCodeUrl", mode == 1 ? server.putFile("/qr/" + order.BillNo + ".png", qrImage()) : "");
            return Reply.ok(qr, mode == 1 ? "请扫码支付" : "已发起扣款");
        });

        server.register("PaymentQuery", (shop, call) -> {
            PayOrder order = data.payOrders.get(call.get("BillNo"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            return order.paid ? Reply.ok(order.BillNo, "支付成功") : Reply.fail("未支付");
        });

        server.register("GetWxBinding", (shop, call) -> {
            Member m = anyCard(data, shop, call.get("CardId"));
            if (m.BindingQrCode == null) {
                return Reply.ok(null, "该卡未开通微信绑定");
            }
            Map<String, Object> binding = new HashMap<>();
            binding.put("Mode", 2);
            binding.put("BindingQrCode", m.BindingQrCode);
            binding.put("FollowQrCode", "");
            return Reply.ok(binding);
        });

        server.register("GetScanCard", (shop, call) -> {
            String code = String.valueOf(call.get("Code")).replace("二维码:", "").replaceAll("\\s", "");
            List<Shop> order = new ArrayList<>(data.shops);
            order.remove(shop);
            order.add(0, shop);
            for (Shop s : order) {
                for (Member m : s.members) {
                    if (code.equals(m.CardId) || code.equals(m.Phone)) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("CardId", m.CardId);
                        result.put("PassWord", m.Passwd);
                        result.put("CloudUser", s.CloudUser);
                        return Reply.ok(result);
                    }
                }
            }
            return Reply.fail("无效的会员码");
        });
    }

    /** The ReadLoadMember/ReadRemoteMember rows of a card: its card number or phone matches key. */
    public static List<Map<String, Object>> matches(Shop shop, String key, boolean remote) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member m : shop.members) {
            if (m.StateId != 4 && key != null && !key.isEmpty() && (key.equals(m.CardId) || key.equals(m.Phone))) {
                rows.add(bean(shop, m, remote));
            }
        }
        return rows;
    }

    /** A card as the app's LoadMemberBean reads it. */
    public static Map<String, Object> bean(Shop shop, Member m, boolean remote) {
        Map<String, Object> b = new HashMap<>();
        b.put("ShopName", shop.ShopName);
        b.put("CardId", m.CardId);
        b.put("Phone", m.Phone);
        b.put("RemoteCloudUser", remote ? shop.CloudUser : "");
        b.put("TypeId", m.TypeId);
        b.put("MemberType", type(shop, m.TypeId).TypeName);
        b.put("StateId", m.StateId);
        b.put("Name", m.Name);
        b.put("Rebate", type(shop, m.TypeId).Rebate);
        b.put("RechargeAmount", m.RechargeAmount);
        b.put("RechargeDate", m.RechargeDate == null ? "" : m.RechargeDate);
        b.put("RechReturnAmount", money(m.RechReturnAmount));
        b.put("ExistPasswd", m.Passwd == null || m.Passwd.isEmpty() ? 0 : 1);
        b.put("Tips", m.Tips == null ? 0 : Integer.parseInt(m.Tips));
        b.put("Amount", m.Amount);
        return b;
    }

    /** The shop a card belongs to: the caller's, or the one whose CloudUser is remoteCloud. */
    public static Shop owner(AppApiData data, Shop own, String remoteCloud) {
        if (remoteCloud == null || remoteCloud.isEmpty() || remoteCloud.equals(own.CloudUser)) {
            return own;
        }
        Shop shop = data.shopOfCloud(remoteCloud);
        if (shop == null) {
            throw new Refusal("远程门店不存在");
        }
        return shop;
    }

    public static Member card(Shop shop, String cardId) {
        for (Member m : shop.members) {
            if (m.CardId.equals(cardId) && m.StateId != 4) {
                return m;
            }
        }
        throw new Refusal("查不到该卡数据");
    }

    /** m, refused when paying with a wrong password passwd or in a state that cannot pay. */
    static Member usable(Member m, boolean paying, String passwd) {
        if (paying && m.Passwd != null && !m.Passwd.isEmpty() && !m.Passwd.equals(passwd)) {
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

    /** A card of the caller's shop, else of any other shop. */
    public static Member anyCard(AppApiData data, Shop own, String cardId) {
        List<Shop> order = new ArrayList<>(data.shops);
        order.remove(own);
        order.add(0, own);
        for (Shop shop : order) {
            for (Member m : shop.members) {
                if (m.CardId.equals(cardId) && m.StateId != 4) {
                    return m;
                }
            }
        }
        throw new Refusal("查不到该卡数据");
    }

    /** The gift of a top-up: the type's ReturnAmount for each full type Amount. */
    public static double gift(MemberType type, double amount) {
        return type.Amount <= 0 ? 0 : Math.floor(amount / type.Amount + 1e-9) * type.ReturnAmount;
    }

    private static MemberType type(Shop shop, int typeId) {
        for (MemberType t : shop.memberTypes) {
            if (t.TypeId == typeId) {
                return t;
            }
        }
        throw new Refusal("会员类型不存在");
    }

    private static MemberType checkNewCard(Shop shop, JsonObject p) {
        String cardId = str(p, "CardId");
        if (cardId.isEmpty()) {
            throw new Refusal("请输入卡号");
        }
        for (Member m : shop.members) {
            if (m.CardId.equals(cardId) && m.StateId != 4) {
                throw new Refusal("卡号" + cardId + "已存在");
            }
        }
        if (str(p, "Name").isEmpty()) {
            throw new Refusal("请输入会员姓名");
        }
        String phone = str(p, "Phone");
        if (!phone.isEmpty() && !phone.matches("^1[3456789]\\d{9}$")) {
            throw new Refusal("请输入11位手机号码");
        }
        MemberType type = type(shop, (int) amount(str(p, "TypeId")));
        double handle = amount(str(p, "HandleMoney"));
        double actual = amount(str(p, "ActualMoney"));
        if (handle < 0 || actual < 0 || actual > handle) {
            throw new Refusal("办卡金额错误");
        }
        if (type.HandleLimit && Math.abs(handle - type.Amount) > 0.005) {
            throw new Refusal(type.TypeName + "办卡金额必须为" + money(type.Amount) + "元");
        }
        payment(shop, str(p, "PayId"));
        checkEmployees(shop, str(p, "TcEmployee"));
        return type;
    }

    private static Member checkRecharge(AppApiData data, Shop shop, JsonObject p) {
        int mode = (int) amount(str(p, "Mode"));
        if (mode == 2 && !"1".equals(shop.settings.get("IsRemoteVisit"))) {
            throw new Refusal("不支持远程会员");
        }
        Member m = card(owner(data, shop, rechargeCloud(p)), str(p, "CardId"));
        if (m.StateId != 2 && m.StateId != 5) {
            throw new Refusal("此卡处于" + STATES[m.StateId] + "状态，不能充值");
        }
        double amount = amount(str(p, "RechargeAmount"));
        double actual = amount(str(p, "ActualMoney"));
        if (amount <= 0) {
            throw new Refusal("充值金额错误");
        }
        if (actual < 0 || actual > amount) {
            throw new Refusal("实充金额大于充值金额");
        }
        payment(shop, str(p, "PayId"));
        checkEmployees(shop, str(p, "TcEmployee"));
        return m;
    }

    private static String rechargeCloud(JsonObject p) {
        return (int) amount(str(p, "Mode")) == 2 ? str(p, "RemoteCloud") : "";
    }

    private static Payment payment(Shop shop, String payId) {
        return AppApiServer.payment(shop, payId.replaceAll("\\.0+$", ""));
    }

    /** An online pay method needs the paid order PayBillNo names, for exactly amount. */
    private static void payWith(AppApiData data, Shop shop, JsonObject p, String payKey, double amount) {
        data.usePaidOrder(payment(shop, str(p, payKey)), str(p, "PayBillNo"), amount, "订单未支付");
    }

    private static void checkEmployees(Shop shop, String ids) {
        for (String id : ids.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            boolean found = false;
            for (Employee e : shop.employees) {
                found |= id.equals(e.EmpId);
            }
            if (!found) {
                throw new Refusal("提成员工不存在: " + id);
            }
        }
    }

    private static void setDebtState(Member m) {
        if (m.StateId == 2 || m.StateId == 5) {
            m.StateId = m.Arrears > 0 ? 5 : 2;
        }
    }

    private static JsonObject param(Call call) {
        JsonElement p = call.getJson("Parameter");
        if (p == null || !p.isJsonObject()) {
            throw new Refusal("参数错误");
        }
        return p.getAsJsonObject();
    }

    private static String str(JsonObject p, String key) {
        JsonElement v = p.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }

    private static double amount(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal("金额错误: " + text);
        }
    }

    /** The collection QR image: one dark square on white. */
    private static synchronized byte[] qrImage() {
        if (qrImage == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    boolean dark = x >= 8 && x < 56 && y >= 8 && y < 56;
                    image.getRaster().setSample(x, y, 0, dark ? 0 : 255);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            qrImage = out.toByteArray();
        }
        return qrImage;
    }
}
