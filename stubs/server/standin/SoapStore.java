// In-memory records of the SOAP store server stand-in (SoapStoreServer): shops (members are the AppApi stand-in's), staff, visits, questions and more.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapStore {
    public static class Employee {
        public final String id;
        public final String name;
        public final boolean bell;
        public final boolean cashier;
        public final double baseWage;

        Employee(String id, String name, boolean bell, boolean cashier, double baseWage) {
            this.id = id;
            this.name = name;
            this.bell = bell;
            this.cashier = cashier;
            this.baseWage = baseWage;
        }
    }

    public static class Service {
        public final int id;
        public final String name;
        /** commission per hour/time served */
        public final double commission;

        Service(int id, String name, double commission) {
            this.id = id;
            this.name = name;
            this.commission = commission;
        }
    }

    /** A consumption record; kind 1 member card, 2 cash, 3 discount card, 4 voucher, 5 points. */
    public static class Visit {
        public final int id;
        public final LocalDateTime time;
        public final int kind;
        public final String cardId;
        public final String cashierId;
        public int serviceId;
        public String empId;
        public double qty;
        public double amount;

        Visit(int id, LocalDateTime time, int kind, String cardId, int serviceId, String empId, String cashierId, double qty, double amount) {
            this.id = id;
            this.time = time;
            this.kind = kind;
            this.cardId = cardId;
            this.serviceId = serviceId;
            this.empId = empId;
            this.cashierId = cashierId;
            this.qty = qty;
            this.amount = amount;
        }
    }

    public static class TopUp {
        public final int id;
        public final LocalDateTime time;
        public final String cardId;
        public final double amount;
        public final double gift;
        public final String cashierId;

        TopUp(int id, LocalDateTime time, String cardId, double amount, double gift, String cashierId) {
            this.id = id;
            this.time = time;
            this.cardId = cardId;
            this.amount = amount;
            this.gift = gift;
            this.cashierId = cashierId;
        }
    }

    public static class CardIssue {
        public final int id;
        public final LocalDateTime time;
        public final String cardId;
        public final double amount;
        public final String empId;
        public final String cashierId;

        CardIssue(int id, LocalDateTime time, String cardId, double amount, String empId, String cashierId) {
            this.id = id;
            this.time = time;
            this.cardId = cardId;
            this.amount = amount;
            this.empId = empId;
            this.cashierId = cashierId;
        }
    }

    public static class Shop {
        public final String nickname;
        public final String cloudUser;
        public final String cloudPwd;
        public final Map<Integer, String> memberTypes = new LinkedHashMap<>();
        public final List<Employee> employees = new ArrayList<>();
        /** The AppApi stand-in's member records of this shop. */
        public List<AppApiData.Member> members;
        public final List<Visit> visits = new ArrayList<>();
        public final List<TopUp> topUps = new ArrayList<>();
        public final List<CardIssue> cardIssues = new ArrayList<>();

        Shop(String nickname, String cloudUser, String cloudPwd) {
            this.nickname = nickname;
            this.cloudUser = cloudUser;
            this.cloudPwd = cloudPwd;
        }

        public Employee employee(String id) {
            for (Employee e : employees) {
                if (e.id.equals(id)) {
                    return e;
                }
            }
            return null;
        }

        public AppApiData.Member member(String cardId) {
            for (AppApiData.Member m : members) {
                if (m.CardId.equals(cardId)) {
                    return m;
                }
            }
            return null;
        }

        public Visit visit(int id) {
            for (Visit v : visits) {
                if (v.id == id) {
                    return v;
                }
            }
            return null;
        }
    }

    public static class Reply {
        public final String name;
        public final String content;
        public final LocalDateTime time;
        /** 1 = a staff reply */
        public final int mode;

        Reply(String name, String content, LocalDateTime time, int mode) {
            this.name = name;
            this.content = content;
            this.time = time;
            this.mode = mode;
        }
    }

    public static class Question {
        public final int id;
        public final String name;
        public final String sex;
        public final String title;
        public final String content;
        public final LocalDateTime time;
        public final List<Reply> replies = new ArrayList<>();

        Question(int id, String name, String sex, String title, String content, LocalDateTime time) {
            this.id = id;
            this.name = name;
            this.sex = sex;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    /** A notice or a help text. */
    public static class Article {
        public final int id;
        public final String title;
        public final String content;

        Article(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    public static class HealthRecord {
        public final String cardId;
        public final int cashId;
        public final String author;
        public final String content;
        public final LocalDateTime time;

        HealthRecord(String cardId, int cashId, String author, String content, LocalDateTime time) {
            this.cardId = cardId;
            this.cashId = cashId;
            this.author = author;
            this.content = content;
            this.time = time;
        }
    }

    /** state 1 submitted, 2 confirmed, 3 revoked */
    public static class Appointment {
        public final int id;
        public final String cardId;
        public final String empId;
        public final int serviceId;
        public final LocalDateTime time;
        public int state;

        Appointment(int id, String cardId, String empId, int serviceId, LocalDateTime time, int state) {
            this.id = id;
            this.cardId = cardId;
            this.empId = empId;
            this.serviceId = serviceId;
            this.time = time;
            this.state = state;
        }
    }

    public final Shop local = new Shop("本店", "13900000001", "");
    public final List<Shop> remotes = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Article> notices = new ArrayList<>();
    public final List<Article> helps = new ArrayList<>();
    public final List<HealthRecord> healthRecords = new ArrayList<>();
    public final List<Appointment> appointments = new ArrayList<>();

    /** Seeds the records; dates are relative to today. Members are those of data's shop of the same cloud user. */
    public SoapStore(AppApiData data) {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        LocalDate lastMonth = today.withDayOfMonth(1).minusMonths(1).withDayOfMonth(10);

        services.add(new Service(1, "足疗", 30));
        services.add(new Service(2, "按摩", 40));
        services.add(new Service(3, "推拿", 25));

        local.memberTypes.put(1, "金卡");
        local.memberTypes.put(2, "银卡");
        local.employees.add(new Employee("1001", "张伟", true, false, 3000));
        local.employees.add(new Employee("1002", "李娜", true, false, 3000));
        local.employees.add(new Employee("1003", "王芳", false, true, 3500));
        local.members = data.shopOfCloud(local.cloudUser).members;
        local.visits.add(new Visit(1, at(today, 10, 0), 1, "80001", 1, "1001", "1003", 1, 120));
        local.visits.add(new Visit(2, at(today, 14, 30), 2, "", 2, "1002", "1003", 1.5, 225));
        local.visits.add(new Visit(3, at(yesterday, 11, 0), 1, "80002", 2, "1001", "1003", 1, 150));
        local.visits.add(new Visit(4, at(today.minusDays(2), 16, 0), 4, "", 3, "1002", "1003", 1, 100));
        local.visits.add(new Visit(5, at(lastMonth, 15, 0), 1, "80001", 1, "1002", "1003", 2, 240));
        local.topUps.add(new TopUp(1, at(today, 9, 30), "80001", 500, 50, "1003"));
        local.topUps.add(new TopUp(2, at(yesterday, 12, 0), "80002", 200, 0, "1003"));
        local.cardIssues.add(new CardIssue(1, at(today, 9, 0), "80003", 100, "1001", "1003"));
        local.cardIssues.add(new CardIssue(2, at(lastMonth, 13, 0), "80002", 100, "1002", "1003"));

        Shop branch = new Shop("二号店", "13900000002", "888888");
        branch.memberTypes.put(1, "金卡");
        branch.memberTypes.put(2, "银卡");
        branch.employees.add(new Employee("2001", "孙丽", true, false, 2800));
        branch.employees.add(new Employee("2003", "马超", true, true, 3200));
        branch.members = data.shopOfCloud(branch.cloudUser).members;
        branch.visits.add(new Visit(101, at(today, 11, 0), 1, "90001", 1, "2001", "2003", 1, 120));
        branch.visits.add(new Visit(102, at(today, 15, 0), 2, "", 2, "2001", "2003", 1, 150));
        branch.topUps.add(new TopUp(101, at(today, 10, 0), "90001", 300, 0, "2003"));
        remotes.add(branch);

        questions.add(new Question(1, "陈静", "女", "肩颈酸痛怎么调理", "最近肩颈一直酸痛，适合做什么项目？", at(yesterday, 20, 15)));
        Question answered = new Question(2, "刘洋", "男", "足疗多久做一次合适", "想长期做足疗保养，多久一次比较好？", at(today.minusDays(3), 9, 40));
        answered.replies.add(new Reply("张伟", "一般建议每周一到两次。", at(today.minusDays(3), 10, 5), 1));
        questions.add(answered);

        notices.add(new Article(1, "春节营业时间调整", "春节期间（除夕至初三）营业时间调整为12:00至22:00。"));
        notices.add(new Article(2, "推拿项目上线", "本店新增推拿项目，欢迎向顾客推荐。"));
        helps.add(new Article(1, "如何查看我的提成", "在「与我有关」中点击「我的提成」，再选择日期范围即可查看。"));
        helps.add(new Article(2, "如何回复顾客问诊", "打开「在线问诊」，点开一个问题，输入内容后发送即可。"));

        healthRecords.add(new HealthRecord("80001", 5, "李娜", "肩颈较僵硬，建议每周做一次足疗放松。", at(lastMonth, 16, 0)));

        appointments.add(new Appointment(1, "80001", "1001", 1, at(today, 18, 0), 1));
        appointments.add(new Appointment(2, "80002", "1002", 2, at(today, 15, 0), 2));
        appointments.add(new Appointment(3, "80003", "1001", 3, at(today, 12, 0), 3));
        appointments.add(new Appointment(4, "80002", "1001", 2, at(yesterday, 19, 0), 1));
    }

    private static LocalDateTime at(LocalDate day, int hour, int minute) {
        return LocalDateTime.of(day, LocalTime.of(hour, minute));
    }

    public Service service(int id) {
        for (Service s : services) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public Question question(int id) {
        for (Question q : questions) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    public Appointment appointment(int id) {
        for (Appointment a : appointments) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }
}
