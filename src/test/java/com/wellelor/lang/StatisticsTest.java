package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.AppApiData;
import standin.AppApiServer;

/** Reports and queries of StatisticsActivity, computed by the SOAP store server from its seeded visits, top-ups and card issues. */
public class StatisticsTest extends SoapScreens {
    /**
     * Seeded records carry today's date, and detail rows print it in the yyyy-MM-dd form that
     * LocalDate.toString gives.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Holds the StatisticsActivity that open started, kept so report can press other buttons on
     * it.
     */
    private StatisticsActivity menu;

    /**
     * For today, the local shop's cash flow is cash consumption 225 plus top-ups 500 plus card
     * issues 100, which gives the 825 total.
     */
    @Test
    public void businessReportForTheLocalAndARemoteShop() {
        StatisticsDatailActivity filter = open(R.id.statistics_business, StatisticsDatailActivity.class);
        // Touching the shop chooser and then recreating the screen must keep 本店 chosen.
        click(filter.shopLayout);
        filter = rotate(filter);
        assertEquals("本店", choice(filter.shopLayout));
        assertEquals("现金流量", choice(filter.firstLayout));
        click(filter, R.id.timer_today);
        ShowDataActivity cash = next(filter, ShowDataActivity.class);
        assertEquals("现金流量", cash.getTitle().toString());
        assertEquals("现金消费笔数|1|现金消费金额|225.00|充值收入|500.00|办卡收入|100.00|现金收入合计|825.00", shown(cash.container));

        // With 二号店 picked, both choosers stay shown. Entry 1 of the first chooser is the member
        // report, which shows the member-type chooser, set here to 金卡.
        pick(filter, filter.shopLayout, 1);
        assertEquals("二号店", choice(filter.shopLayout));
        assertEquals(View.VISIBLE, filter.shopLayout.getVisibility());
        assertEquals(View.VISIBLE, filter.firstLayout.getVisibility());
        pick(filter, filter.firstLayout, 1);
        assertEquals(View.VISIBLE, filter.secondLayout.getVisibility());
        pick(filter, filter.secondLayout, 1);
        assertEquals("金卡", choice(filter.secondLayout));
        click(filter, R.id.timer_today);
        ShowDataActivity members = next(filter, ShowDataActivity.class);
        assertEquals("会员消费人次|1|会员消费金额|120.00|会员充值笔数|1|会员充值金额|300.00|新办会员卡|0", shown(members.container));
    }

    @Test
    public void quickRangeBeforeTheShopsDayStartIsKnown() {
        // Shop 1 loses its DifferenceTime setting, yet the today button must still produce the
        // local cash report with the same totals.
        hosts().api.data.shop(1).settings.remove("DifferenceTime");
        StatisticsDatailActivity filter = open(R.id.statistics_business, StatisticsDatailActivity.class);
        click(filter, R.id.timer_today);
        assertEquals("现金消费笔数|1|现金消费金额|225.00|充值收入|500.00|办卡收入|100.00|现金收入合计|825.00",
                shown(next(filter, ShowDataActivity.class).container));
    }

    @Test
    public void employeeWorkStatsWithDrillDownAndDetail() {
        // The report lists one row per employee plus a totals row at index 2. The totals are two
        // services, 1 + 1.5 = 2.5 hours, 120 + 225 = 345.00 served and 30 + 60 = 90.00 commission.
        // Clicking row 0 drills down to 张伟's visits.
        StatisticsDatailActivity filter = open(R.id.statistics_employee_work, StatisticsDatailActivity.class);
        assertEquals("员工工作统计", choice(filter.firstLayout));
        assertEquals("所有员工", choice(filter.secondLayout));
        click(filter, R.id.timer_today);
        ShowDataActivity stats = next(filter, ShowDataActivity.class);
        assertEquals(3, stats.container.getChildCount());
        assertEquals("员工:\n合计信息;|上钟次数:\n2;|上钟时长:\n2.5;|服务金额:\n345.00;|提成:\n90.00;", shown(stats.container.getChildAt(2)));
        click(stats.container.getChildAt(0));
        DataSubActivity zhang = next(stats, DataSubActivity.class);
        assertEquals("张伟", zhang.getTitle().toString());
        assertEquals("时间|" + TODAY + " 10:00:00|员工|张伟|服务项目|足疗|上钟时长|1|服务金额|120.00|提成|30.00",
                shown(zhang.findViewById(R.id.statistics_subdata)));

        // The detail report (first chooser entry 1) for employee entry 2 holds one visit. Opening
        // it shows bill 2, served by 李娜.
        pick(filter, filter.firstLayout, 1);
        pick(filter, filter.secondLayout, 2);
        click(filter, R.id.timer_today);
        ShowDataActivity detail = next(filter, ShowDataActivity.class);
        assertEquals("员工工作明细", detail.getTitle().toString());
        assertEquals(1, detail.container.getChildCount());
        click(detail.container.getChildAt(0));
        DataSubActivity visit = next(detail, DataSubActivity.class);
        assertEquals("单号|2|时间|" + TODAY + " 14:30:00|员工|李娜|服务项目|按摩|上钟时长|1.5|服务金额|225.00|提成|60.00",
                shown(visit.findViewById(R.id.statistics_subdata)));
    }

    @Test
    public void cashierSalaryAndEmployeeFlowReports() {
        // The cashier collection for all employees is four payments: 345 from consumption, 500
        // from top-ups and 100 from card issues, so 945 in all.
        StatisticsDatailActivity cashier = open(R.id.statistics_employee_collect, StatisticsDatailActivity.class);
        assertEquals("所有员工", choice(cashier.firstLayout));
        click(cashier, R.id.timer_today);
        ShowDataActivity collected = next(cashier, ShowDataActivity.class);
        assertEquals("收银笔数|4|消费收款|345.00|充值收款|500.00|办卡收款|100.00|收款合计|945.00", shown(collected.container));
        // Switching to another shop and back reloads the employee chooser, whose entry 1 is then
        // 王芳.
        pick(cashier, cashier.shopLayout, 1);
        pick(cashier, cashier.shopLayout, 0);
        pick(cashier, cashier.firstLayout, 1);
        assertEquals("王芳", choice(cashier.firstLayout));

        // The salary report hides the employee chooser. 李娜's row is base pay 3000.00 plus
        // commission 60.00, giving 3060.00.
        StatisticsDatailActivity salary = report(R.id.statistics_employee_salary);
        assertEquals(View.GONE, salary.firstLayout.getVisibility());
        click(salary, R.id.timer_today);
        ShowDataActivity wages = next(salary, ShowDataActivity.class);
        assertEquals("员工工资统计", wages.getTitle().toString());
        assertEquals("员工:\n李娜;|底薪:\n3000.00;|上钟次数:\n1;|提成:\n60.00;|应发工资:\n3060.00;", shown(wages.container.getChildAt(1)));

        // 张伟's flow lists two entries, the first being his silver-card issue. Pressing today again
        // must still list two.
        StatisticsDatailActivity flow = report(R.id.statistics_employee_flow);
        pick(flow, flow.firstLayout, 1);
        assertEquals("张伟", choice(flow.firstLayout));
        click(flow, R.id.timer_today);
        ShowDataActivity entries = next(flow, ShowDataActivity.class);
        assertEquals("员工流水统计", entries.getTitle().toString());
        assertEquals(2, entries.container.getChildCount());
        assertEquals("时间:\n" + TODAY + " 09:00:00;|员工:\n张伟;|类型:\n办卡;|项目:\n银卡;|金额:\n100.00;", shown(entries.container.getChildAt(0)));
        click(flow, R.id.timer_today);
        assertEquals(2, next(flow, ShowDataActivity.class).container.getChildCount());
    }

    @Test
    public void emptyFlowReportSaysThereIsNoData() {
        // There are no flow entries for the day before yesterday. The result screen alerts and
        // then finishes once the alert is confirmed.
        StatisticsDatailActivity flow = open(R.id.statistics_employee_flow, StatisticsDatailActivity.class);
        pick(flow, flow.firstLayout, 1);
        click(flow, R.id.timer_pre_yestoday);
        ShowDataActivity entries = next(flow, ShowDataActivity.class);
        assertEquals("没有可提供的数据", alertText());
        confirm();
        assertTrue(entries.isFinishing());
    }

    @Test
    public void monthAndTypedRangesUnlessTheModuleEntryLocksThem() throws Exception {
        // Both this month and a typed range give the cash report. A search click comes before the
        // typing, and the dates then go in as yyyyMMdd, from today to tomorrow.
        StatisticsDatailActivity filter = open(R.id.statistics_business, StatisticsDatailActivity.class);
        click(filter, R.id.timer_this_month);
        assertEquals("现金流量", next(filter, ShowDataActivity.class).getTitle().toString());
        click(filter, R.id.statistics_search);
        type(filter, R.id.statistics_begindate, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        type(filter, R.id.statistics_enddate, LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        click(filter, R.id.statistics_search);
        assertEquals("现金消费笔数|1|现金消费金额|225.00|充值收入|500.00|办卡收入|100.00|现金收入合计|825.00",
                shown(next(filter, ShowDataActivity.class).container));

        ((LangApplication) RuntimeEnvironment.getApplication()).setPendingArray(new JSONArray("[{\"ModuleId\":\"0006\",\"Operate\":true}]"));
        // After a pending module entry 0006 with Operate true is set on the application, the
        // business report opens with this-month and search disabled.
        StatisticsDatailActivity locked = report(R.id.statistics_business);
        assertFalse(locked.findViewById(R.id.timer_this_month).isEnabled());
        assertFalse(locked.findViewById(R.id.statistics_search).isEnabled());
    }

    @Test
    public void memberTypesAnsweringAfterTheShopsAreOffered() {
        // The member types arrive late here. The replaced GetMemberType call waits on the data
        // monitor, for at most 20 s, until the filter screen is open. The member-type chooser must
        // still fill in, with 银卡 as its entry 2.
        AppApiData data = hosts().api.data;
        boolean[] shopsShown = {false};
        hosts().api.register("GetMemberType", (shop, call) -> {
            try {
                if (!shopsShown[0]) {
                    data.wait(20000); // lets go of the lock that the SOAP stand-in answers under
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return AppApiServer.Reply.ok(shop.memberTypes);
        });
        StatisticsDatailActivity filter = open(R.id.statistics_business, StatisticsDatailActivity.class);
        // Setting the flag and notifying under the same monitor wakes the waiting call, and idle
        // then lets its answer reach the screen.
        synchronized (data) {
            shopsShown[0] = true;
            data.notifyAll();
        }
        idle();
        pick(filter, filter.firstLayout, 1);
        pick(filter, filter.secondLayout, 2);
        assertEquals("银卡", choice(filter.secondLayout));
    }

    @Test
    public void typedAppointmentRangeMistakes() {
        // The appointment range refuses each mistake with its toast and starts no screen. The
        // cases are empty fields, an end not after the start, month 13 and day 32. A valid range
        // of today plus three days lists three appointments.
        StatisticsDatailActivity range = open(R.id.statistics_employee_yumanage, StatisticsDatailActivity.class);
        click(range, R.id.statistics_search);
        DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyyMMdd");
        String today = LocalDate.now().format(ymd);
        String[][] mistakes = {{"", "", "请输入开始时间"}, {today, "", "请输入结束时间"}, {today, today, "开始时间大于等于结束时间"},
                {"20251301", "20251401", "月份错误"}, {"20250132", "20250201", "日期错误"}};
        refusesDates(range, mistakes);
        type(range, R.id.statistics_begindate, today);
        type(range, R.id.statistics_enddate, LocalDate.now().plusDays(3).format(ymd));
        click(range, R.id.statistics_search);
        YuManagerActivity yu = next(range, YuManagerActivity.class);
        assertEquals(3, ((ListView) yu.findViewById(R.id.yumanager_list)).getCount());
    }

    @Test
    public void memberInfoByCard() {
        // Looking up card 80002 shows that member's fields in order.
        QueryDatailActivity query = open(R.id.query_vip, QueryDatailActivity.class);
        assertEquals("卡号", choice(query.firstLayout));
        type(query, R.id.query_edit_input, "80002");
        click(query, R.id.query_edit_query);
        QueryDataActivity member = next(query, QueryDataActivity.class);
        assertEquals("卡号|80002|姓名|刘洋|性别|男|手机号|13800000002|会员类型|银卡|余额|300.00|状态|正常", shown(member.container));
    }

    @Test
    public void memberInfoPinyinKeyboardAndWrongInputs() {
        // An empty lookup alerts and starts nothing. Chooser entry 3 switches the input to
        // capitalised text. A name with no match still opens the result screen, which alerts and
        // finishes.
        QueryDatailActivity query = open(R.id.query_vip, QueryDatailActivity.class);
        click(query, R.id.query_edit_query);
        assertEquals("请输入有效数据", alertText());
        confirm();
        assertNull(shadowOf(query).getNextStartedActivity());

        pick(query, query.firstLayout, 3);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, query.cardInput.getInputType());

        pick(query, query.firstLayout, 2);
        type(query, R.id.query_edit_input, "张三");
        click(query, R.id.query_edit_query);
        QueryDataActivity none = next(query, QueryDataActivity.class);
        assertEquals("没有有效数据", alertText());
        confirm();
        assertTrue(none.isFinishing());
    }

    @Test
    public void consumptionRecordModifiedThenDeleted() {
        // Consumption record 1 is edited. A non-numeric count is refused, then 2 hours for 240 is
        // stored on the server's visit and the list shows 240.00. Deleting the record after a
        // confirmation removes the visit, and the emptied list alerts.
        QueryDatailActivity query = open(R.id.query_consume, QueryDatailActivity.class);
        click(query, R.id.timer_today);
        QueryDataActivity list = next(query, QueryDataActivity.class);
        assertEquals("时间:\n" + TODAY + " 10:00:00;|服务项目:\n足疗;|服务人员:\n张伟;|消费金额:\n120.00;", shown(list.container));
        DataSubActivity record = openRecord(list);
        assertEquals("单号|1|会员卡号|80001|会员姓名|陈静|服务项目|足疗|服务人员|张伟|小时/次|1|消费金额|120.00|收银员|王芳|消费时间|" + TODAY + " 10:00:00",
                shown(record.findViewById(R.id.statistics_subdata)));
        click(record, R.id.query_sub_modify);
        assertEquals("1", text(record, R.id.change_times_edit));
        type(record, R.id.change_times_edit, "两");
        click(record, R.id.change_ok);
        assertEquals("小时/次输入错误", alertText());
        confirm();
        type(record, R.id.change_times_edit, "2");
        type(record, R.id.change_sum_edit, "240");
        click(record, R.id.change_ok);
        assertEquals("修改成功", alertText());
        confirm();
        assertTrue(record.isFinishing());
        assertEquals(240, hosts().soap.getVisit(1).amount, 0.001);
        assertEquals(2, hosts().soap.getVisit(1).qty, 0.001);
        assertTrue(shown(list.container).endsWith("消费金额:\n240.00;"));

        record = openRecord(list);
        click(record, R.id.query_sub_delete);
        assertEquals("您真的要删除此项纪录吗", alertText());
        confirm();
        assertEquals("删除成功", alertText());
        confirm();
        assertNull(hosts().soap.getVisit(1));
        assertEquals("没有有效数据", alertText());
    }

    @Test
    public void consumptionQueryFormRules() {
        // Letters in the input make the today query refuse. Pressing search twice with no dates
        // toasts 时间输入为空.
        QueryDatailActivity query = open(R.id.query_consume, QueryDatailActivity.class);
        type(query, R.id.query_edit_input, "abc");
        click(query, R.id.timer_today);
        assertEquals("请输入有效数据", alertText());
        confirm();
        click(query, R.id.statistics_search);
        click(query, R.id.statistics_search);
        assertEquals("时间输入为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());

        // Second chooser entry 2 shows the employee chooser, and first chooser entry 1 hides the
        // text input. The query then lists only 李娜's visit.
        pick(query, query.secondLayout, 2);
        assertEquals(View.VISIBLE, query.empLayout.getVisibility());
        pick(query, query.empLayout, 1);
        pick(query, query.firstLayout, 1);
        assertEquals(View.GONE, query.editLayout.getVisibility());
        click(query, R.id.timer_today);
        QueryDataActivity list = next(query, QueryDataActivity.class);
        assertEquals("时间:\n" + TODAY + " 14:30:00;|服务项目:\n按摩;|服务人员:\n李娜;|消费金额:\n225.00;", shown(list.container));
    }

    @Test
    public void cardIssueAndTopUpRecordsWithATopUpDeleted() {
        // Card issue records hide both modify and delete, and top-ups hide modify only. Deleting
        // the 500.00 top-up on card 80001 leaves its balance at 650.
        QueryDatailActivity query = open(R.id.query_card_topup, QueryDatailActivity.class);
        click(query, R.id.timer_today);
        QueryDataActivity cards = next(query, QueryDataActivity.class);
        assertEquals("办卡时间:\n" + TODAY + " 09:00:00;|会员卡号:\n80003;|会员姓名:\n周敏;|办卡金额:\n100.00;", shown(cards.container));
        DataSubActivity issue = openRecord(cards);
        assertTrue(shown(issue.findViewById(R.id.statistics_subdata)).startsWith("单号|1|会员卡号|80003|会员姓名|周敏|会员类型|银卡|"));
        assertEquals(View.GONE, issue.findViewById(R.id.query_sub_delete_modify).getVisibility());

        pick(query, query.firstLayout, 1);
        click(query, R.id.timer_today);
        QueryDataActivity topUps = next(query, QueryDataActivity.class);
        assertEquals("充值时间:\n" + TODAY + " 09:30:00;|会员卡号:\n80001;|会员姓名:\n陈静;|充值金额:\n500.00;", shown(topUps.container));
        DataSubActivity topUp = openRecord(topUps);
        assertEquals(View.GONE, topUp.findViewById(R.id.query_sub_modify).getVisibility());
        click(topUp, R.id.query_sub_delete);
        confirm();
        assertEquals("删除成功", alertText());
        confirm();
        assertFalse(hosts().soap.hasTopUp(1));
        assertEquals(650, hosts().soap.getBalance("80001"), 0.001);
        assertEquals("没有有效数据", alertText());
    }

    /** Logs in, opens StatisticsActivity through its manifest entry and presses one of its buttons. */
    private <T extends android.app.Activity> T open(int button, Class<T> type) {
        loginAsLina();
        menu = launch(StatisticsActivity.class, new Intent());
        click(menu, button);
        return next(menu, type);
    }

    /**
     * Presses another button on the menu that open left running and returns the filter screen it
     * starts.
     */
    private StatisticsDatailActivity report(int button) {
        click(menu, button);
        return next(menu, StatisticsDatailActivity.class);
    }

    /**
     * Opens the first row of a result list as a detail record.
     */
    private DataSubActivity openRecord(QueryDataActivity list) {
        click(((ViewGroup) list.container).getChildAt(0));
        return next(list, DataSubActivity.class);
    }
}
