// Stand-in for the store's SOAP service (method LmMobileAPI at service_address + "/?wsdl") that Utils.doGet calls.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.AppApiServer.Refusal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static standin.AppApiServer.money;

public class SoapStoreServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "http://tempuri.org/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final AppApiData data;
    private final SoapStore store;
    private HttpServer http;
    private double appVersion = 3.6;
    private String message;

    /** A store on the members and the APK of the AppApi stand-in's data. */
    public SoapStoreServer(AppApiData data) {
        this.data = data;
        store = new SoapStore(data);
    }

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The value for the app's service_address setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        http.stop(0);
    }

    /** The version AppVersionInfo reports (3.6 at start; the app is 3.50). */
    public synchronized void setAppVersion(double version) {
        appVersion = version;
    }

    /** Contents of a question's replies, oldest first. */
    public synchronized List<String> getReplies(int questionId) {
        List<String> contents = new ArrayList<>();
        for (SoapStore.Reply r : store.question(questionId).replies) {
            contents.add(r.content);
        }
        return contents;
    }

    /** 1 submitted, 2 confirmed, 3 revoked. */
    public synchronized int getAppointmentState(int id) {
        return store.appointment(id).state;
    }

    /** Contents of a member's health records, in the order written. */
    public synchronized List<String> getHealthRecords(String cardId) {
        List<String> contents = new ArrayList<>();
        for (SoapStore.HealthRecord h : store.healthRecords) {
            if (h.cardId.equals(cardId)) {
                contents.add(h.content);
            }
        }
        return contents;
    }

    /** A local consumption record, or null once deleted. */
    public synchronized SoapStore.Visit getVisit(int id) {
        return store.local.visit(id);
    }

    public synchronized boolean hasTopUp(int id) {
        for (SoapStore.TopUp t : store.local.topUps) {
            if (t.id == id) {
                return true;
            }
        }
        return false;
    }

    public synchronized double getBalance(String cardId) {
        return store.local.member(cardId).Amount;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod()) && "/lang.apk".equals(ex.getRequestURI().getPath())) {
                AppApiServer.send(ex, 200, "application/octet-stream", data.version.apk);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST a SOAP 1.1 envelope");
                return;
            }
            Element method;
            String argument;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(AppApiServer.readAll(ex.getRequestBody())));
                Element body = (Element) doc.getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
                method = firstChild(body);
                Element parameter = firstChild(method);
                argument = parameter == null ? "" : parameter.getTextContent();
            } catch (Exception e) {
                sendFault(ex, "s:Client", "Bad SOAP request: " + e.getMessage());
                return;
            }
            String name = method.getLocalName();
            String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!"LmMobileAPI".equals(name) || !NS.equals(method.getNamespaceURI())) {
                sendFault(ex, "s:Client", "Unknown operation " + name);
                return;
            }
            if (!action.equals(NS + "IService/" + name)) {
                sendFault(ex, "a:ActionNotSupported", "Unknown SOAPAction " + action);
                return;
            }
            String result;
            try {
                synchronized (data) {
                    result = answer(argument);
                }
            } catch (RuntimeException e) {
                sendFault(ex, "s:Server", String.valueOf(e));
                return;
            }
            send(ex, 200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><" + name
                    + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + xml(result) + "</" + name + "Result></"
                    + name + "Response></s:Body></s:Envelope>");
        } finally {
            ex.close();
        }
    }

    private static Element firstChild(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void sendFault(HttpExchange ex, String code, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><s:Fault><faultcode"
                + (code.startsWith("a:") ? " xmlns:a=\"http://schemas.microsoft.com/ws/2005/05/addressing/none\"" : "")
                + ">" + code + "</faultcode><faultstring xml:lang=\"zh-CN\">" + xml(text)
                + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        AppApiServer.send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Answers one {"Mode":..,"Param":..} request with {"State":bool,"Msg":..,"Data":"<text>"}. */
    synchronized String answer(String request) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject r = object(request);
            message = "成功";
            String data = dispatch(str(r, "Mode"), str(r, "Param"));
            reply.addProperty("State", true);
            reply.addProperty("Msg", message);
            reply.addProperty("Data", data);
        } catch (Refusal e) {
            reply.addProperty("State", false);
            reply.addProperty("Msg", e.getMessage());
            reply.addProperty("Data", "");
        }
        return reply.toString();
    }

    /** Returns Data; a Refusal gives State false. */
    private String dispatch(String mode, String param) {
        switch (mode) {
            case "AppVersionInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("Version", appVersion);
                info.addProperty("Url", getBaseUrl() + "/lang.apk");
                return info.toString();
            }
            case "Bulletin":
                return articles(store.notices, object(param));
            case "LmHelp":
                return articles(store.helps, object(param));
            case "Asking":
                return asking(object(param));
            case "HealthyArchives":
                return health(object(param));
            case "OperateAppointment":
                return operateAppointment(object(param));
            default:
                return plain(mode, object(param));
        }
    }

    private String plain(String mode, JsonObject p) {
        SoapStore.Shop local = own(p);
        switch (mode) {
            case "MyAppointment":
                return myAppointments(operator(p));
            case "GetCanYuPaiZhongEmployee":
                return employees(local, true, false);
            case "GetRemoteCanYuPaiZhongEmployee":
                return employees(shop(p), true, false);
            case "GetCanYuShouYinEmployee":
                return employees(local, false, true);
            case "GetEmployee":
                return employees(local, false, false);
            case "GetCloudUserGroup": {
                JsonArray rows = new JsonArray();
                for (SoapStore.Shop s : store.remotes) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Nickname", s.nickname);
                    row.addProperty("CloudUser", s.cloudUser);
                    row.addProperty("CloudPwd", s.cloudPwd);
                    rows.add(row);
                }
                return rows.toString();
            }
            case "GetRemoteMemberType": {
                JsonArray rows = new JsonArray();
                for (Map.Entry<Integer, String> t : shop(p).memberTypes.entrySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("TypeId", t.getKey());
                    row.addProperty("TypeName", t.getValue());
                    rows.add(row);
                }
                return rows.toString();
            }
            case "GetBellServiceList": {
                JsonArray rows = new JsonArray();
                for (SoapStore.Service s : store.services) {
                    JsonObject row = new JsonObject();
                    row.addProperty("serviceId", s.id);
                    row.addProperty("serName", s.name);
                    rows.add(row);
                }
                return rows.toString();
            }
            case "WaitingState":
                return waitingState(local, operator(p));
            case "MyTiCheng": {
                SoapStore.Employee e = operator(p);
                List<SoapStore.Visit> vs = visits(local, range(p), e.id);
                JsonObject data = new JsonObject();
                data.addProperty("员工_1", e.name);
                data.addProperty("上钟次数_2", String.valueOf(vs.size()));
                data.addProperty("上钟时长_3", qty(sumQty(vs)));
                data.addProperty("服务金额_4", money(sumAmount(vs)));
                data.addProperty("提成金额_5", money(commissionOf(vs)));
                return data.toString();
            }
            case "MyGongZi": {
                SoapStore.Employee e = operator(p);
                double commission = commissionOf(visits(local, range(p), e.id));
                JsonObject data = new JsonObject();
                data.addProperty("员工_1", e.name);
                data.addProperty("底薪_2", money(e.baseWage));
                data.addProperty("提成_3", money(commission));
                data.addProperty("应发工资_4", money(e.baseWage + commission));
                return data.toString();
            }
            case "YingYeZhuangKuang":
                return business(shop(p), range(p), (int) num(p, "Mode"), p.has("TypeId") && !p.get("TypeId").isJsonNull() ? (int) num(p, "TypeId") : 0);
            case "ShouYinTongJi":
                return cashierReport(shop(p), range(p), num(p, "Mode") == 1 ? str(p, "EmpId") : "0");
            case "YuanGongGongZuoTongJi":
                return workReport(shop(p), range(p), (int) num(p, "Mode"), str(p, "EmpId"));
            case "YuanGongGongZiTongJi":
                return salaryReport(shop(p), range(p));
            case "YuanGongLiuShuiTongJi":
                return flowReport(shop(p), range(p), str(p, "EmpId"));
            case "MemberInfoQuery":
                return memberInfo(local, (int) num(p, "Mode"), str(p, "Content"));
            case "XiaoFeiJiLv":
                return consumption(local, p);
            case "BanKaChongZhiChaXun":
                return cardAndTopUp(local, p);
            case "XiaoFeiJiLvDelete": {
                SoapStore.Visit v = visit(local, (int) num(p, "Id"));
                local.visits.remove(v);
                if (v.kind == 1 && local.member(v.cardId) != null) {
                    local.member(v.cardId).Amount += v.amount;
                }
                return changed("删除成功");
            }
            case "XiaoFeiJiLvAlter":
                alterVisit(local, p);
                return changed("修改成功");
            case "BanKaChongZhiChaXunDelete":
                deleteCardRecord(local, (int) num(p, "Mode"), (int) num(p, "Id"));
                return changed("删除成功");
            case "SearchMember": {
                String search = str(p, "Search").toLowerCase(Locale.ROOT);
                JsonArray rows = new JsonArray();
                for (AppApiData.Member m : local.members) {
                    if (m.CardId.contains(search) || m.Phone.contains(search) || m.Name.contains(search)
                            || m.pinyin.toLowerCase(Locale.ROOT).contains(search)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("Name", m.Name);
                        row.addProperty("CardId", m.CardId);
                        row.addProperty("Amount", m.Amount);
                        row.addProperty("TypeName", local.memberTypes.get(m.TypeId));
                        rows.add(row);
                    }
                }
                return rows.toString();
            }
            case "GetMemberInfo": {
                AppApiData.Member m = local.member(str(p, "CardId"));
                if (m == null) {
                    throw new Refusal("会员不存在");
                }
                JsonObject row = new JsonObject();
                row.addProperty("StateId", m.StateId);
                row.addProperty("TypeId", m.TypeId);
                row.addProperty("TypeName", local.memberTypes.get(m.TypeId));
                row.addProperty("Name", m.Name);
                row.addProperty("CardId", m.CardId);
                row.addProperty("Amount", m.Amount);
                JsonArray rows = new JsonArray();
                rows.add(row);
                return rows.toString();
            }
            default:
                throw new Refusal("不支持的请求:" + mode);
        }
    }

    /** A change that succeeded: State true, this Msg (which the app shows) and no Data. */
    private String changed(String msg) {
        message = msg;
        return "";
    }

    // ---- notices, help, questions, health records, appointments

    private String articles(List<SoapStore.Article> list, JsonObject request) {
        String sub = str(request, "Mode");
        if ("GetTitle".equals(sub)) {
            JsonArray rows = new JsonArray();
            for (SoapStore.Article a : list) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", String.valueOf(a.id));
                row.addProperty("Title", a.title);
                rows.add(row);
            }
            return rows(rows);
        }
        if ("GetContent".equals(sub)) {
            String id = str(request, "Param").trim();
            for (SoapStore.Article a : list) {
                if (String.valueOf(a.id).equals(id)) {
                    return a.content;
                }
            }
            throw new Refusal("内容不存在");
        }
        throw new Refusal("不支持的请求:" + sub);
    }

    private String asking(JsonObject request) {
        String sub = str(request, "Mode");
        JsonObject p = object(str(request, "Param"));
        switch (sub) {
            case "AskingList": {
                JsonArray rows = new JsonArray();
                for (SoapStore.Question q : store.questions) {
                    boolean answered = false;
                    for (SoapStore.Reply r : q.replies) {
                        answered |= r.mode == 1;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("Id", q.id);
                    row.addProperty("Name", q.name);
                    row.addProperty("Sex", q.sex);
                    row.addProperty("Title", q.title);
                    row.addProperty("Content", q.content);
                    row.addProperty("CreateTime", TIME.format(q.time));
                    row.addProperty("State", answered);
                    rows.add(row);
                }
                return rows(rows);
            }
            case "AskingReplyList": {
                JsonArray rows = new JsonArray();
                for (SoapStore.Reply r : question(p).replies) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Name", r.name);
                    row.addProperty("Content", r.content);
                    row.addProperty("CreateTime", TIME.format(r.time));
                    row.addProperty("Mode", r.mode);
                    rows.add(row);
                }
                return rows(rows);
            }
            case "AskingReply": {
                SoapStore.Question q = question(p);
                SoapStore.Employee e = operator(p);
                String content = str(p, "Content");
                if (content.trim().isEmpty()) {
                    throw new Refusal("请输入内容");
                }
                q.replies.add(new SoapStore.Reply(e.name, content, LocalDateTime.now().withNano(0), 1));
                return changed("回复成功。");
            }
            default:
                throw new Refusal("不支持的请求:" + sub);
        }
    }

    private SoapStore.Question question(JsonObject p) {
        SoapStore.Question q = store.question((int) num(p, "Id"));
        if (q == null) {
            throw new Refusal("问题不存在");
        }
        return q;
    }

    private String health(JsonObject request) {
        String sub = str(request, "Mode");
        JsonObject p = object(str(request, "Param"));
        SoapStore.Shop local = own(p);
        switch (sub) {
            case "GetComposewriteList": {
                SoapStore.Employee e = operator(p);
                List<SoapStore.Visit> served = new ArrayList<>();
                for (SoapStore.Visit v : local.visits) {
                    if (v.empId.equals(e.id) && local.member(v.cardId) != null) {
                        served.add(v);
                    }
                }
                served.sort(Comparator.comparing((SoapStore.Visit v) -> v.time).reversed());
                JsonArray rows = new JsonArray();
                for (SoapStore.Visit v : served) {
                    AppApiData.Member m = local.member(v.cardId);
                    JsonObject row = new JsonObject();
                    row.addProperty("CashTime", TIME.format(v.time));
                    row.addProperty("Name", m.Name);
                    row.addProperty("Sex", m.Sex);
                    row.addProperty("ServiceName", serviceName(v.serviceId));
                    row.addProperty("CashId", v.id);
                    row.addProperty("CardId", m.CardId);
                    rows.add(row);
                }
                return rows(rows);
            }
            case "Composewrite": {
                SoapStore.Employee e = operator(p);
                SoapStore.Visit v = local.visit((int) num(p, "CashId"));
                if (v == null || !v.cardId.equals(str(p, "CardId"))) {
                    throw new Refusal("消费记录不存在");
                }
                String content = str(p, "Content");
                if (content.trim().isEmpty()) {
                    throw new Refusal("请输入内容");
                }
                store.healthRecords.add(new SoapStore.HealthRecord(v.cardId, v.id, e.name, content, LocalDateTime.now().withNano(0)));
                return changed("健康档案保存成功");
            }
            case "ComposewriteList": {
                String cardId = str(p, "CardId");
                JsonArray rows = new JsonArray();
                for (SoapStore.HealthRecord h : store.healthRecords) {
                    if (h.cardId.equals(cardId)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("CreateTime", TIME.format(h.time));
                        row.addProperty("Create", h.author);
                        row.addProperty("Content", h.content);
                        rows.add(row);
                    }
                }
                return rows(rows);
            }
            default:
                throw new Refusal("不支持的请求:" + sub);
        }
    }

    private String myAppointments(SoapStore.Employee e) {
        List<SoapStore.Appointment> mine = new ArrayList<>();
        for (SoapStore.Appointment a : store.appointments) {
            if (a.empId.equals(e.id) && a.state != 3) {
                mine.add(a);
            }
        }
        mine.sort(Comparator.comparing((SoapStore.Appointment a) -> a.time));
        JsonArray rows = new JsonArray();
        for (SoapStore.Appointment a : mine) {
            JsonObject row = new JsonObject();
            row.addProperty("AppointTime", TIME.format(a.time));
            row.addProperty("serName", serviceName(a.serviceId));
            rows.add(row);
        }
        return rows(rows);
    }

    private String operateAppointment(JsonObject request) {
        String sub = str(request, "Mode");
        JsonObject p = object(str(request, "Param"));
        operator(p);
        if ("Get".equals(sub)) {
            int state = (int) num(p, "Mode");
            LocalDateTime[] range = range(p);
            JsonArray rows = new JsonArray();
            for (SoapStore.Appointment a : store.appointments) {
                if ((state == 0 || a.state == state) && in(a.time, range)) {
                    AppApiData.Member m = store.local.member(a.cardId);
                    SoapStore.Employee e = store.local.employee(a.empId);
                    JsonObject row = new JsonObject();
                    row.addProperty("会员卡号_1", a.cardId);
                    row.addProperty("会员姓名_2", m.Name);
                    row.addProperty("预约项目_3", serviceName(a.serviceId));
                    row.addProperty("预约技师_4", e.name);
                    row.addProperty("预约时间_5", TIME.format(a.time));
                    row.addProperty("预约状态_6", a.state);
                    row.addProperty("Id", a.id);
                    row.addProperty("EmpId", a.empId);
                    row.addProperty("CardId", a.cardId);
                    row.addProperty("CardPwd", m.Passwd);
                    rows.add(row);
                }
            }
            return rows(rows);
        }
        if ("Operate".equals(sub)) {
            int mode = (int) num(p, "Mode");
            SoapStore.Appointment a = store.appointment((int) num(p, "Id"));
            if (a == null) {
                throw new Refusal("预约不存在");
            }
            if (a.state != 1) {
                throw new Refusal("该预约已处理");
            }
            if (mode != 1 && mode != 2) {
                throw new Refusal("操作类型错误");
            }
            a.state = mode == 1 ? 2 : 3;
            return changed(mode == 1 ? "已接受预约" : "已拒绝预约");
        }
        throw new Refusal("不支持的请求:" + sub);
    }

    // ---- staff and reports

    private static String employees(SoapStore.Shop shop, boolean bell, boolean cashier) {
        JsonArray rows = new JsonArray();
        for (SoapStore.Employee e : shop.employees) {
            if ((!bell || e.bell) && (!cashier || e.cashier)) {
                JsonObject row = new JsonObject();
                row.addProperty("EmpId", e.id);
                row.addProperty("EmpName", e.name);
                rows.add(row);
            }
        }
        return rows.toString();
    }

    /** Bell staff queue up by today's count of services, then by who served last longest ago. */
    private String waitingState(SoapStore.Shop shop, SoapStore.Employee e) {
        if (!e.bell) {
            throw new Refusal("您不参与排钟");
        }
        LocalDateTime[] today = {LocalDate.now().atStartOfDay(), LocalDate.now().plusDays(1).atStartOfDay()};
        List<SoapStore.Employee> queue = new ArrayList<>();
        for (SoapStore.Employee x : shop.employees) {
            if (x.bell) {
                queue.add(x);
            }
        }
        queue.sort(Comparator.comparingInt((SoapStore.Employee x) -> visits(shop, today, x.id).size())
                .thenComparing(x -> lastService(shop, x.id))
                .thenComparing(x -> x.id));
        JsonObject data = new JsonObject();
        data.addProperty("员工_1", e.name);
        data.addProperty("工号_2", e.id);
        data.addProperty("今日上钟_3", visits(shop, today, e.id).size() + "次");
        data.addProperty("排钟位置_4", (queue.indexOf(e) + 1) + "/" + queue.size());
        return data.toString();
    }

    private LocalDateTime lastService(SoapStore.Shop shop, String empId) {
        LocalDateTime last = LocalDateTime.MIN;
        for (SoapStore.Visit v : shop.visits) {
            if (v.empId.equals(empId) && v.time.isAfter(last)) {
                last = v.time;
            }
        }
        return last;
    }

    /** Flow mode 1 cash, 2 member (of typeId, 0 = all), 3 employee, 5 other payments. */
    private String business(SoapStore.Shop shop, LocalDateTime[] range, int mode, int typeId) {
        List<SoapStore.Visit> vs = visits(shop, range, "0");
        JsonObject data = new JsonObject();
        if (mode == 1) {
            double cash = 0;
            int count = 0;
            for (SoapStore.Visit v : vs) {
                if (v.kind == 2) {
                    cash += v.amount;
                    count++;
                }
            }
            double topUps = 0;
            for (SoapStore.TopUp t : shop.topUps) {
                topUps += in(t.time, range) ? t.amount : 0;
            }
            double cards = 0;
            for (SoapStore.CardIssue c : shop.cardIssues) {
                cards += in(c.time, range) ? c.amount : 0;
            }
            data.addProperty("现金消费笔数_1", String.valueOf(count));
            data.addProperty("现金消费金额_2", money(cash));
            data.addProperty("充值收入_3", money(topUps));
            data.addProperty("办卡收入_4", money(cards));
            data.addProperty("现金收入合计_5", money(cash + topUps + cards));
        } else if (mode == 2) {
            int count = 0;
            double spent = 0;
            for (SoapStore.Visit v : vs) {
                if (v.kind == 1 && ofType(shop, v.cardId, typeId)) {
                    count++;
                    spent += v.amount;
                }
            }
            int topUpCount = 0;
            double topUps = 0;
            for (SoapStore.TopUp t : shop.topUps) {
                if (in(t.time, range) && ofType(shop, t.cardId, typeId)) {
                    topUpCount++;
                    topUps += t.amount;
                }
            }
            int cards = 0;
            for (SoapStore.CardIssue c : shop.cardIssues) {
                cards += in(c.time, range) && ofType(shop, c.cardId, typeId) ? 1 : 0;
            }
            data.addProperty("会员消费人次_1", String.valueOf(count));
            data.addProperty("会员消费金额_2", money(spent));
            data.addProperty("会员充值笔数_3", String.valueOf(topUpCount));
            data.addProperty("会员充值金额_4", money(topUps));
            data.addProperty("新办会员卡_5", String.valueOf(cards));
        } else if (mode == 3) {
            data.addProperty("上钟次数_1", String.valueOf(vs.size()));
            data.addProperty("上钟时长_2", qty(sumQty(vs)));
            data.addProperty("服务金额_3", money(sumAmount(vs)));
            data.addProperty("员工提成_4", money(commissionOf(vs)));
        } else if (mode == 5) {
            double[] byKind = new double[6];
            for (SoapStore.Visit v : vs) {
                byKind[v.kind] += v.amount;
            }
            data.addProperty("折扣卡消费_1", money(byKind[3]));
            data.addProperty("代金券消费_2", money(byKind[4]));
            data.addProperty("积分消费_3", money(byKind[5]));
            data.addProperty("合计_4", money(byKind[3] + byKind[4] + byKind[5]));
        } else {
            throw new Refusal("统计类型错误");
        }
        return data.toString();
    }

    private static boolean ofType(SoapStore.Shop shop, String cardId, int typeId) {
        AppApiData.Member m = shop.member(cardId);
        return m != null && (typeId == 0 || m.TypeId == typeId);
    }

    /** cashierId "0" = all cashiers. */
    private static String cashierReport(SoapStore.Shop shop, LocalDateTime[] range, String cashierId) {
        boolean all = "0".equals(cashierId) || cashierId.isEmpty();
        int count = 0;
        double spent = 0;
        double topUps = 0;
        double cards = 0;
        for (SoapStore.Visit v : shop.visits) {
            if (in(v.time, range) && (all || v.cashierId.equals(cashierId))) {
                count++;
                spent += v.amount;
            }
        }
        for (SoapStore.TopUp t : shop.topUps) {
            if (in(t.time, range) && (all || t.cashierId.equals(cashierId))) {
                count++;
                topUps += t.amount;
            }
        }
        for (SoapStore.CardIssue c : shop.cardIssues) {
            if (in(c.time, range) && (all || c.cashierId.equals(cashierId))) {
                count++;
                cards += c.amount;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("收银笔数_1", String.valueOf(count));
        data.addProperty("消费收款_2", money(spent));
        data.addProperty("充值收款_3", money(topUps));
        data.addProperty("办卡收款_4", money(cards));
        data.addProperty("收款合计_5", money(spent + topUps + cards));
        return data.toString();
    }

    /** Mode 1 one row per employee plus "合计信息", 2 one row per service, 3 the services of one employee (EmpId "0" = all). */
    private String workReport(SoapStore.Shop shop, LocalDateTime[] range, int mode, String empId) {
        List<SoapStore.Visit> vs = visits(shop, range, empId);
        JsonArray rows = new JsonArray();
        if (mode == 1) {
            for (SoapStore.Employee e : shop.employees) {
                List<SoapStore.Visit> own = new ArrayList<>();
                for (SoapStore.Visit v : vs) {
                    if (v.empId.equals(e.id)) {
                        own.add(v);
                    }
                }
                if (!own.isEmpty()) {
                    rows.add(workRow(e.name, e.id, own));
                }
            }
            if (rows.size() > 0) {
                rows.add(workRow("合计信息", "合计信息", vs));
            }
        } else if (mode == 2) {
            String[] labels = {"时间", "员工", "服务项目", "上钟时长", "服务金额", "提成"};
            for (SoapStore.Visit v : vs) {
                String name = shop.employee(v.empId).name;
                String[] cells = {TIME.format(v.time), name, serviceName(v.serviceId), qty(v.qty), money(v.amount), money(commissionOf(v))};
                rows.add(flowRow(labels, cells, v.id, v.empId));
            }
        } else if (mode == 3) {
            for (SoapStore.Visit v : vs) {
                JsonObject row = new JsonObject();
                row.addProperty("时间_1", TIME.format(v.time));
                row.addProperty("员工_2", shop.employee(v.empId).name);
                row.addProperty("服务项目_3", serviceName(v.serviceId));
                row.addProperty("上钟时长_4", qty(v.qty));
                row.addProperty("服务金额_5", money(v.amount));
                row.addProperty("提成_6", money(commissionOf(v)));
                rows.add(row);
            }
        } else {
            throw new Refusal("统计模式错误");
        }
        return rows(rows);
    }

    private JsonObject workRow(String name, String empId, List<SoapStore.Visit> vs) {
        JsonObject row = new JsonObject();
        row.addProperty("员工_1_1", name);
        row.addProperty("上钟次数_1_2", String.valueOf(vs.size()));
        row.addProperty("上钟时长_1_3", qty(sumQty(vs)));
        row.addProperty("服务金额_1_4", money(sumAmount(vs)));
        row.addProperty("提成_1_5", money(commissionOf(vs)));
        row.addProperty("EmpId", empId);
        return row;
    }

    private String salaryReport(SoapStore.Shop shop, LocalDateTime[] range) {
        JsonArray rows = new JsonArray();
        for (SoapStore.Employee e : shop.employees) {
            List<SoapStore.Visit> own = visits(shop, range, e.id);
            String[] labels = {"员工", "底薪", "上钟次数", "提成", "应发工资"};
            String[] cells = {e.name, money(e.baseWage), String.valueOf(own.size()), money(commissionOf(own)), money(e.baseWage + commissionOf(own))};
            JsonObject row = new JsonObject();
            for (int i = 0; i < labels.length; i++) {
                row.addProperty(labels[i] + "_1_" + (i + 1), cells[i]);
                row.addProperty(labels[i] + "_2_" + (i + 1), cells[i]);
            }
            row.addProperty("EmpId", e.id);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("List", rows);
        return data.toString();
    }

    /** The services and card issues an employee (EmpId "0" = all) took part in, by time. */
    private String flowReport(SoapStore.Shop shop, LocalDateTime[] range, String empId) {
        boolean all = "0".equals(empId) || empId.isEmpty();
        List<Object[]> entries = new ArrayList<>();
        for (SoapStore.Visit v : visits(shop, range, empId)) {
            entries.add(new Object[]{v.time, v.empId, "消费", serviceName(v.serviceId), v.amount, v.id});
        }
        for (SoapStore.CardIssue c : shop.cardIssues) {
            if (in(c.time, range) && (all || c.empId.equals(empId))) {
                AppApiData.Member m = shop.member(c.cardId);
                entries.add(new Object[]{c.time, c.empId, "办卡", m == null ? c.cardId : shop.memberTypes.get(m.TypeId), c.amount, c.id});
            }
        }
        entries.sort(Comparator.comparing(e -> (LocalDateTime) e[0]));
        JsonArray rows = new JsonArray();
        String[] labels = {"时间", "员工", "类型", "项目", "金额"};
        for (Object[] e : entries) {
            String[] cells = {TIME.format((LocalDateTime) e[0]), shop.employee((String) e[1]).name, (String) e[2], (String) e[3], money((Double) e[4])};
            rows.add(flowRow(labels, cells, e[5], (String) e[1]));
        }
        return rows(rows);
    }

    /** A row of one service or card issue: the cells under labels in both views, the second after its number. */
    private static JsonObject flowRow(String[] labels, String[] cells, Object id, String empId) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < labels.length; i++) {
            row.addProperty(labels[i] + "_1_" + (i + 1), cells[i]);
            row.addProperty(labels[i] + "_2_" + (i + 2), cells[i]);
        }
        row.addProperty("单号_2_1", String.valueOf(id));
        row.addProperty("EmpId", empId);
        return row;
    }

    // ---- member and record queries

    /** Mode 1 card number, 2 phone, 3 name (part of it), 4 pinyin initials (start of them). */
    private static String memberInfo(SoapStore.Shop shop, int mode, String content) {
        JsonArray rows = new JsonArray();
        for (AppApiData.Member m : shop.members) {
            boolean match = mode == 1 ? m.CardId.equals(content)
                    : mode == 2 ? m.Phone.equals(content)
                    : mode == 3 ? !content.isEmpty() && m.Name.contains(content)
                    : mode == 4 && !content.isEmpty() && m.pinyin.toUpperCase(Locale.ROOT).startsWith(content.toUpperCase(Locale.ROOT));
            if (match) {
                JsonObject row = new JsonObject();
                row.addProperty("卡号_1", m.CardId);
                row.addProperty("姓名_2", m.Name);
                row.addProperty("性别_3", m.Sex);
                row.addProperty("手机号_4", m.Phone);
                row.addProperty("会员类型_5", shop.memberTypes.get(m.TypeId));
                row.addProperty("余额_6", money(m.Amount));
                row.addProperty("状态_7", MemberEndpoints.STATES[m.StateId]);
                rows.add(row);
            }
        }
        return rows(rows);
    }

    /** Mode = record kind 1-5; ShowMode 1 all, 2 by cashier EmpId, 3 by employee EmpId; CardId optional. */
    private String consumption(SoapStore.Shop shop, JsonObject p) {
        int kind = (int) num(p, "Mode");
        int showMode = (int) num(p, "ShowMode");
        String empId = str(p, "EmpId");
        String cardId = str(p, "CardId");
        LocalDateTime[] range = range(p);
        List<SoapStore.Visit> found = new ArrayList<>();
        for (SoapStore.Visit v : shop.visits) {
            if (v.kind == kind && in(v.time, range) && (cardId.isEmpty() || v.cardId.equals(cardId))
                    && (showMode != 2 || v.cashierId.equals(empId)) && (showMode != 3 || v.empId.equals(empId))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((SoapStore.Visit v) -> v.time));
        JsonArray rows = new JsonArray();
        for (SoapStore.Visit v : found) {
            AppApiData.Member m = shop.member(v.cardId);
            SoapStore.Employee cashier = shop.employee(v.cashierId);
            String service = serviceName(v.serviceId);
            String server = shop.employee(v.empId).name;
            JsonObject row = new JsonObject();
            row.addProperty("时间_1_1", TIME.format(v.time));
            row.addProperty("服务项目_1_2", service);
            row.addProperty("服务人员_1_3", server);
            row.addProperty("消费金额_1_4", money(v.amount));
            row.addProperty("单号_2_1", String.valueOf(v.id));
            row.addProperty("会员卡号_2_2", v.cardId);
            row.addProperty("会员姓名_2_3", m == null ? "" : m.Name);
            row.addProperty("服务项目_2_4", service);
            row.addProperty("服务人员_2_5", server);
            row.addProperty("小时/次_2_6", qty(v.qty));
            row.addProperty("消费金额_2_7", money(v.amount));
            row.addProperty("收银员_2_8", cashier == null ? "" : cashier.name);
            row.addProperty("消费时间_2_9", TIME.format(v.time));
            row.addProperty("Id", v.id);
            rows.add(row);
        }
        return rows(rows);
    }

    /** Mode 1 card issues, 2 top-ups; CardId optional. */
    private String cardAndTopUp(SoapStore.Shop shop, JsonObject p) {
        int mode = (int) num(p, "Mode");
        String cardId = str(p, "CardId");
        LocalDateTime[] range = range(p);
        JsonArray rows = new JsonArray();
        if (mode == 1) {
            for (SoapStore.CardIssue c : shop.cardIssues) {
                if (in(c.time, range) && (cardId.isEmpty() || c.cardId.equals(cardId))) {
                    AppApiData.Member m = shop.member(c.cardId);
                    SoapStore.Employee e = shop.employee(c.empId);
                    SoapStore.Employee cashier = shop.employee(c.cashierId);
                    JsonObject row = cardRow("办卡", c.time, c.cardId, m, c.amount, c.id);
                    row.addProperty("会员类型_2_4", m == null ? "" : shop.memberTypes.get(m.TypeId));
                    row.addProperty("办卡金额_2_5", money(c.amount));
                    row.addProperty("办卡员工_2_6", e == null ? "" : e.name);
                    row.addProperty("收银员_2_7", cashier == null ? "" : cashier.name);
                    row.addProperty("办卡时间_2_8", TIME.format(c.time));
                    row.addProperty("Id", c.id);
                    rows.add(row);
                }
            }
        } else if (mode == 2) {
            for (SoapStore.TopUp t : shop.topUps) {
                if (in(t.time, range) && (cardId.isEmpty() || t.cardId.equals(cardId))) {
                    SoapStore.Employee cashier = shop.employee(t.cashierId);
                    JsonObject row = cardRow("充值", t.time, t.cardId, shop.member(t.cardId), t.amount, t.id);
                    row.addProperty("充值金额_2_4", money(t.amount));
                    row.addProperty("赠送金额_2_5", money(t.gift));
                    row.addProperty("收银员_2_6", cashier == null ? "" : cashier.name);
                    row.addProperty("充值时间_2_7", TIME.format(t.time));
                    row.addProperty("Id", t.id);
                    rows.add(row);
                }
            }
        } else {
            throw new Refusal("查询类型错误");
        }
        return rows(rows);
    }

    /** The first columns of a card issue's (what "办卡") or a top-up's ("充值") row. */
    private static JsonObject cardRow(String what, LocalDateTime time, String cardId, AppApiData.Member m, double amount, int id) {
        JsonObject row = new JsonObject();
        row.addProperty(what + "时间_1_1", TIME.format(time));
        row.addProperty("会员卡号_1_2", cardId);
        row.addProperty("会员姓名_1_3", m == null ? "" : m.Name);
        row.addProperty(what + "金额_1_4", money(amount));
        row.addProperty("单号_2_1", String.valueOf(id));
        row.addProperty("会员卡号_2_2", cardId);
        row.addProperty("会员姓名_2_3", m == null ? "" : m.Name);
        return row;
    }

    private static SoapStore.Visit visit(SoapStore.Shop shop, int id) {
        SoapStore.Visit v = shop.visit(id);
        if (v == null) {
            throw new Refusal("消费记录不存在");
        }
        return v;
    }

    private void alterVisit(SoapStore.Shop shop, JsonObject p) {
        SoapStore.Visit v = visit(shop, (int) num(p, "Id"));
        int serviceId = (int) num(p, "ServiceId");
        String empId = str(p, "EmpId");
        double amount = num(p, "Amount");
        double qty = num(p, "Qty");
        if (store.service(serviceId) == null) {
            throw new Refusal("服务项目不存在");
        }
        if (shop.employee(empId) == null) {
            throw new Refusal("服务人员不存在");
        }
        if (qty <= 0) {
            throw new Refusal("小时/次必须大于0");
        }
        if (amount < 0) {
            throw new Refusal("消费金额不能小于0");
        }
        AppApiData.Member m = v.kind == 1 ? shop.member(v.cardId) : null;
        if (m != null) {
            m.Amount += v.amount - amount;
        }
        v.serviceId = serviceId;
        v.empId = empId;
        v.amount = amount;
        v.qty = qty;
    }

    /** Mode 1 deletes a card issue, 2 a top-up (taking its money back off the card). */
    private static void deleteCardRecord(SoapStore.Shop shop, int mode, int id) {
        if (mode == 2) {
            for (Iterator<SoapStore.TopUp> it = shop.topUps.iterator(); it.hasNext(); ) {
                SoapStore.TopUp t = it.next();
                if (t.id == id) {
                    it.remove();
                    AppApiData.Member m = shop.member(t.cardId);
                    if (m != null) {
                        m.Amount -= t.amount + t.gift;
                    }
                    return;
                }
            }
        } else if (mode == 1) {
            for (Iterator<SoapStore.CardIssue> it = shop.cardIssues.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    return;
                }
            }
        }
        throw new Refusal("记录不存在");
    }

    // ---- helpers

    private SoapStore.Employee operator(JsonObject p) {
        SoapStore.Employee e = own(p).employee(str(p, "OperateUser"));
        if (e == null) {
            throw new Refusal("员工不存在，请重新登录");
        }
        return e;
    }

    /** The caller's shop: the one whose cloud user is OperateCloud ("" is 本店). */
    private SoapStore.Shop own(JsonObject p) {
        String cloud = str(p, "OperateCloud");
        if (cloud.isEmpty() || cloud.equals(store.local.cloudUser)) {
            return store.local;
        }
        for (SoapStore.Shop s : store.remotes) {
            if (s.cloudUser.equals(cloud)) {
                return s;
            }
        }
        throw new Refusal("员工不存在，请重新登录");
    }

    /** CloudUser "" is the caller's shop; another needs its CloudPasswd. */
    private SoapStore.Shop shop(JsonObject p) {
        String cloud = str(p, "CloudUser");
        if (cloud.isEmpty()) {
            return own(p);
        }
        for (SoapStore.Shop s : store.remotes) {
            if (s.cloudUser.equals(cloud) && s.cloudPwd.equals(str(p, "CloudPasswd"))) {
                return s;
            }
        }
        throw new Refusal("云账号或密码错误");
    }

    /** Visits in range of one employee; empId "0" or "" = all. */
    private static List<SoapStore.Visit> visits(SoapStore.Shop shop, LocalDateTime[] range, String empId) {
        boolean all = "0".equals(empId) || empId.isEmpty();
        List<SoapStore.Visit> found = new ArrayList<>();
        for (SoapStore.Visit v : shop.visits) {
            if (in(v.time, range) && (all || v.empId.equals(empId))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((SoapStore.Visit v) -> v.time));
        return found;
    }

    private static boolean in(LocalDateTime time, LocalDateTime[] range) {
        return !time.isBefore(range[0]) && time.isBefore(range[1]);
    }

    /** [StartDate, EndDate): "y-M-d" plus an optional time of day after blanks; any other suffix is refused. */
    private static LocalDateTime[] range(JsonObject p) {
        return new LocalDateTime[]{dateTime(str(p, "StartDate")), dateTime(str(p, "EndDate"))};
    }

    private static LocalDateTime dateTime(String text) {
        String[] parts = text.trim().split("\\s+", 2);
        try {
            String[] ymd = parts[0].split("-");
            LocalDate day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            LocalTime time = LocalTime.MIDNIGHT;
            if (parts.length > 1) {
                String[] hms = parts[1].split(":");
                time = LocalTime.of(Integer.parseInt(hms[0]), hms.length > 1 ? Integer.parseInt(hms[1]) : 0, hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
            }
            return LocalDateTime.of(day, time);
        } catch (RuntimeException e) {
            throw new Refusal("日期错误:" + text);
        }
    }

    private String serviceName(int id) {
        SoapStore.Service s = store.service(id);
        return s == null ? "" : s.name;
    }

    private double commissionOf(SoapStore.Visit v) {
        SoapStore.Service s = store.service(v.serviceId);
        return s == null ? 0 : s.commission * v.qty;
    }

    private double commissionOf(List<SoapStore.Visit> vs) {
        double sum = 0;
        for (SoapStore.Visit v : vs) {
            sum += commissionOf(v);
        }
        return sum;
    }

    private static double sumQty(List<SoapStore.Visit> vs) {
        double sum = 0;
        for (SoapStore.Visit v : vs) {
            sum += v.qty;
        }
        return sum;
    }

    private static double sumAmount(List<SoapStore.Visit> vs) {
        double sum = 0;
        for (SoapStore.Visit v : vs) {
            sum += v.amount;
        }
        return sum;
    }

    private static String qty(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** A list's Data: "" when empty (the screens read that as "no data"). */
    private static String rows(JsonArray rows) {
        return rows.size() == 0 ? "" : rows.toString();
    }

    /** Parses JSON text leniently (the app writes some ids and amounts bare); "" is an empty object. */
    private static JsonObject object(String text) {
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        throw new Refusal("参数格式错误");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误:" + key);
        }
    }
}
