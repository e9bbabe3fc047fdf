/*
 * Robolectric tests that log in, press a menu button, follow each started screen with next() and
 * read that screen back as text. hosts().soap holds the server-side records these tests change or
 * read back: the app version, replies, health records and appointment states. Most tests go
 * through open(), which logs in as 李娜 and starts EventWithMeActivity. The rest log in by
 * themselves or start MainActivity, StatisticsActivity or EventWithMeActivity directly.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** The employee screens on the SOAP store server: update check, my reports, waiting state, questions, notices, appointments, health records. */
public class EventWithMeTest extends SoapScreens {
    /**
     * Formats dates as the eight digits the wage search takes, as used for both the valid range
     * and the date mistakes.
     */
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Test
    public void startupOffersTheNewerVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // Battery optimisation is marked as ignored for the app before MainActivity starts; the
        // test then waits until the update dialog fragment with tag uoDateDialog exists.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> main.getFragmentManager().findFragmentByTag("uoDateDialog") != null);
        Utils.TwoButtonAlertFragment update = (Utils.TwoButtonAlertFragment) main.getFragmentManager().findFragmentByTag("uoDateDialog");
        assertEquals("当前程序有新版本,\n是否更新?", ((TextView) update.getDialog().findViewById(R.id.two_button_alert_mag)).getText().toString());
        // Accepting the update sends a view intent for the SOAP base URL plus /lang.apk.
        click(update.getDialog().findViewById(R.id.two_button_alert_ok));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(hosts().soap.getBaseUrl() + "/lang.apk", browse.getDataString());
    }

    @Test
    public void aboutChecksForUpdates() {
        EventWithMeActivity menu = launch(EventWithMeActivity.class, new Intent());
        click(menu, R.id.event_with_me_about);
        AboutActivity about = next(menu, AboutActivity.class);
        assertEquals("当前版本:3.50", text(about, R.id.current_version));
        click(about, R.id.check_update);
        assertEquals("当前程序有新版本,\n是否更新?", alertText());
        click(alert().findViewById(R.id.two_button_alert_cancel));
        // The server first reports a version newer than 3.50; setting it to 3.5, the same number,
        // changes the answer to 当前已经是最新版本.
        hosts().soap.setAppVersion(3.5);
        click(about, R.id.check_update);
        assertEquals("当前已经是最新版本", alertText());
    }

    @Test
    public void myCommissionTodayAndItsWorkDetail() {
        MyEventActivity mine = open(R.id.event_with_me_commission, MyEventActivity.class);
        assertEquals("我的提成", mine.getTitle().toString());
        click(mine, R.id.timer_today);
        ShowData2Activity report = next(mine, ShowData2Activity.class);
        // Today's commission for 李娜 is one session of 1.5 hours worth 225.00, earning 60.00; the
        // detail row shows the same figures at 14:30:00 today.
        assertEquals("员工|李娜|上钟次数|1|上钟时长|1.5|服务金额|225.00|提成金额|60.00", shown(report.findViewById(R.id.statistics_data1)));
        shadowOf(report).clickMenuItem(R.id.action_detail);
        ShowDataActivity detail = next(report, ShowDataActivity.class);
        assertEquals("员工工作明细", detail.getTitle().toString());
        assertEquals("时间:\n" + LocalDate.now() + " 14:30:00;|员工:\n李娜;|服务项目:\n按摩;|上钟时长:\n1.5;|服务金额:\n225.00;|提成:\n60.00;",
                shown(detail.container));
    }

    @Test
    public void myCommissionAsAnEmployeeOfTheSecondShop() {
        // This account is asked to choose a shop, and entry 1 makes the report show 孙丽's figures
        // from the second shop.
        login("13800000000", "123456");
        pick(1);
        EventWithMeActivity menu = launch(EventWithMeActivity.class, new Intent());
        click(menu, R.id.event_with_me_commission);
        MyEventActivity mine = next(menu, MyEventActivity.class);
        click(mine, R.id.timer_today);
        assertEquals("员工|孙丽|上钟次数|2|上钟时长|2|服务金额|270.00|提成金额|70.00",
                shown(next(mine, ShowData2Activity.class).findViewById(R.id.statistics_data1)));
    }

    @Test
    public void myWageForTypedDatesAfterDateMistakes() {
        MyEventActivity wage = open(R.id.event_with_me_salary, MyEventActivity.class);
        click(wage, R.id.statistics_search);
        assertEquals(View.VISIBLE, wage.findViewById(R.id.statistics_begindate).getVisibility());
        String today = LocalDate.now().format(YMD);
        // Each row holds a begin date, an end date and the expected refusal: an empty begin, seven
        // digits, next year, and a begin after the end.
        String[][] mistakes = {{"", today, "时间输入为空"}, {"2024011", today, "时间输入不是8位"},
                {LocalDate.now().plusYears(1).format(YMD), today, "年份错误"}, {today, LocalDate.now().minusDays(2).format(YMD), "开始时间大于等于结束时间"}};
        refusesDates(wage, mistakes);
        type(wage, R.id.statistics_begindate, LocalDate.now().minusDays(2).format(YMD));
        type(wage, R.id.statistics_enddate, today);
        click(wage, R.id.statistics_search);
        ShowData2Activity report = next(wage, ShowData2Activity.class);
        assertEquals("我的工资", report.getTitle().toString());
        // The wage is a base of 3000.00 plus 25.00 commission, paid out as 3025.00.
        assertEquals("员工|李娜|底薪|3000.00|提成|25.00|应发工资|3025.00", shown(report.findViewById(R.id.statistics_data1)));
    }

    @Test
    public void waitingStateOfABellEmployee() {
        loginAsLina();
        // The clockState extra set to true enables the wait button; the waiting report places 李娜
        // second of two in the rotation.
        EventWithMeActivity menu = launch(EventWithMeActivity.class, new Intent().putExtra("clockState", true));
        assertTrue(menu.waitButton.isEnabled());
        click(menu.waitButton);
        ShowData2Activity wait = next(menu, ShowData2Activity.class);
        assertEquals("候钟状态", wait.getTitle().toString());
        assertEquals("员工|李娜|工号|1002|今日上钟|1次|排钟位置|2/2", shown(wait.findViewById(R.id.statistics_data1)));
    }

    @Test
    public void replyToAQuestion() {
        QuestionsActivity questions = open(R.id.eventwithme_question, QuestionsActivity.class);
        ListView list = questions.findViewById(R.id.question_list);
        // Row 0 is an unanswered question and row 1 is an answered one.
        assertEquals("肩颈酸痛怎么调理|状态:未回复|发布人:陈静  性别:女|" + LocalDate.now().minusDays(1) + " 20:15:00", row(list, 0));
        assertTrue(row(list, 1).contains("状态:已回复"));
        clickRow(list, 0);
        AnswerActivity answer = next(questions, AnswerActivity.class);
        assertEquals("最近肩颈一直酸痛，适合做什么项目？", text(answer, R.id.answer_from));
        ListView replies = answer.findViewById(R.id.answer_list);
        assertEquals(0, replies.getCount());
        // Sending empty text shows a prompt. A typed reply is stored by the server under question
        // 1 and listed as 李娜说: followed by the reply.
        click(answer, R.id.answer_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(answer, R.id.answer_edit, "建议每周做一次推拿");
        click(answer, R.id.answer_send);
        assertEquals("回复成功。", alertText());
        confirm();
        assertEquals(Arrays.asList("建议每周做一次推拿"), hosts().soap.getReplies(1));
        assertEquals("李娜说:建议每周做一次推拿", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.back_cell_text)).getText().toString());
    }

    @Test
    public void readANoticeAndAHelpText() {
        NoticeAndHelpActivity notices = open(R.id.event_with_me_langnotice, NoticeAndHelpActivity.class);
        ListView list = notices.findViewById(R.id.notice_help_listview);
        assertEquals("推拿项目上线", row(list, 1));
        clickRow(list, 1);
        BullActivity notice = next(notices, BullActivity.class);
        assertEquals("推拿项目上线", text(notice, R.id.content_title));
        assertEquals("\u3000\u3000本店新增推拿项目，欢迎向顾客推荐。", text(notice, R.id.content_text));

        EventWithMeActivity menu = launch(EventWithMeActivity.class, new Intent());
        click(menu, R.id.event_with_me_langhelp);
        NoticeAndHelpActivity helps = next(menu, NoticeAndHelpActivity.class);
        ListView helpList = helps.findViewById(R.id.notice_help_listview);
        assertEquals("如何查看我的提成", row(helpList, 0));
        clickRow(helpList, 0);
        BullActivity help = next(helps, BullActivity.class);
        assertEquals("\u3000\u3000在「与我有关」中点击「我的提成」，再选择日期范围即可查看。", text(help, R.id.content_text));
    }

    @Test
    public void myAppointments() {
        YuActivity yu = open(R.id.event_with_me_appointment, YuActivity.class);
        ListView list = yu.findViewById(R.id.yu_list);
        assertEquals(1, list.getCount());
        assertEquals("预约时间:" + LocalDate.now() + " 15:00:00|预约项目:按摩", row(list, 0));
    }

    @Test
    public void writeAHealthRecordAndBrowseTheHistory() {
        HealthDataActivity health = open(R.id.eventwithme_health_data, HealthDataActivity.class);
        ListView list = health.findViewById(R.id.health_list);
        // Moving to day 1, back one month, then to day 10 gives the 10th of the previous month
        // from any current day.
        LocalDate lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1).withDayOfMonth(10);
        assertEquals(1, list.getCount());
        // Tapping the row expands it to show its write and look buttons.
        clickRow(list, 0);
        View row = list.getChildAt(0);
        assertEquals(lastMonth + " 15:00:00\n陈静女士接受过您的足疗服务", ((TextView) row.findViewById(R.id.health_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.health_linearlayout).getVisibility());
        click(row.findViewById(R.id.health_write));
        HealthDataActivity.EditDialogFragment edit = (HealthDataActivity.EditDialogFragment) health.getFragmentManager().findFragmentByTag("edit");
        // Empty content is refused; saved content is appended after the existing record for card
        // 80001, so the history then lists two entries.
        click(edit.okButton);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.contentEdit.setText("足底偏紧，建议多喝温水。");
        click(edit.okButton);
        assertEquals("健康档案保存成功", alertText());
        assertEquals(Arrays.asList("肩颈较僵硬，建议每周做一次足疗放松。", "足底偏紧，建议多喝温水。"), hosts().soap.getHealthRecords("80001"));
        click(row.findViewById(R.id.health_look));
        HealthDataHistoryActivity history = next(health, HealthDataHistoryActivity.class);
        ListView records = history.findViewById(R.id.health_historylist);
        assertEquals(2, records.getCount());
        assertTrue(row(records, 1).startsWith("足底偏紧，建议多喝温水。|撰写人:李娜|时间："));
        // The edit dialog is opened again, and it must not come back after the screen is
        // recreated.
        click(row.findViewById(R.id.health_write));
        assertNull(rotate(health).getFragmentManager().findFragmentByTag("edit"));
    }

    @Test
    public void acceptASubmittedAppointment() {
        loginAsLina();
        StatisticsActivity stats = launch(StatisticsActivity.class, new Intent());
        click(stats, R.id.statistics_employee_yumanage);
        StatisticsDatailActivity range = next(stats, StatisticsDatailActivity.class);
        // When an employee opens the range screen, its shop chooser is hidden.
        assertEquals(View.GONE, range.shopLayout.getVisibility());
        click(range, R.id.timer_today);
        YuManagerActivity yu = next(range, YuManagerActivity.class);
        ListView list = yu.findViewById(R.id.yumanager_list);
        assertEquals(3, list.getCount());
        // There are three appointments in all; the second radio button filters them to the one
        // that was submitted.
        click(yu, R.id.yumanager_radiogroup_2);
        assertEquals(1, list.getCount());
        assertEquals("会员卡号：80001|会员姓名：陈静|预约项目：足疗|预约技师：张伟|预约时间：" + LocalDate.now() + " 18:00:00|预约状态：已提交", row(list, 0));
        clickRow(list, 0);
        // Choosing entry 0 of the action list sets appointment 1's state to 2. It then leaves the
        // submitted filter and appears under the third button, which now lists two confirmed
        // entries.
        clickRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertEquals(2, hosts().soap.getAppointmentState(1));
        assertEquals(0, list.getCount());
        click(yu, R.id.yumanager_radiogroup_3);
        assertEquals(2, list.getCount());
        assertTrue(row(list, 0).startsWith("会员卡号：80001|"));
        assertTrue(row(list, 0).endsWith("|预约状态：已确认"));
    }

    /** Logs in, opens EventWithMeActivity through its manifest entry and presses one of its buttons. */
    private <T extends android.app.Activity> T open(int button, Class<T> type) {
        loginAsLina();
        EventWithMeActivity menu = launch(EventWithMeActivity.class, new Intent());
        click(menu, button);
        return next(menu, type);
    }
}
