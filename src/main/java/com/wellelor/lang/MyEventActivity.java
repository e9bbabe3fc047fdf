/*
 * Screen that picks a date range for a personal report and opens ShowData2Activity with it. Preset
 * buttons compute begin and end from today's date; the search button first reveals two text fields
 * and, on a second press, checks the typed yyyyMMdd values. Every date string ends in two spaces
 * plus differenceTime, a config value loaded in onCreate on the application's background handler.
 * openReport packs the range and the employee credentials from LangApplication's preferences into
 * a JSON request.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import config.ConfigRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEventActivity extends AppCompatActivity {

    public EditText beginDateInput = null;
    public EditText endDateInput = null;
    /**
     * Stays "" until the DifferenceTime config reply arrives, so a button pressed before then
     * gives dates with nothing after the two spaces.
     */
    public String differenceTime = "";
    public LangApplication app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button appOrdertoday = (Button) this.findViewById(R.id.timer_today);// 今天
        Button appOrderYestday = (Button) this.findViewById(R.id.timer_yestoday);// 昨天
        Button appOrderPreYestday = (Button) this.findViewById(R.id.timer_pre_yestoday);// 前天
        Button appOrderThisMonth = (Button) this.findViewById(R.id.timer_this_month);// 这个月
        Button appOrderPreMonth = (Button) this.findViewById(R.id.timer_premonth);// 上个月
        Button appOrderSearch = (Button) this.findViewById(R.id.statistics_search);// 查询
        Button appOrderBeforePreMonth = (Button) this
                .findViewById(R.id.timer_before_premonth);
        beginDateInput = (EditText) this.findViewById(R.id.statistics_begindate);
        endDateInput = (EditText) this.findViewById(R.id.statistics_enddate);

        // All seven buttons share one listener, which tells them apart by view id.
        appOrdertoday.setOnClickListener(searchClickListener);
        appOrderYestday.setOnClickListener(searchClickListener);
        appOrderPreYestday.setOnClickListener(searchClickListener);
        appOrderThisMonth.setOnClickListener(searchClickListener);
        appOrderPreMonth.setOnClickListener(searchClickListener);
        appOrderBeforePreMonth.setOnClickListener(searchClickListener);
        appOrderSearch.setOnClickListener(searchClickListener);

        app = ((LangApplication) getApplication());

        final String title = getIntent().getStringExtra("title");
        setTitle(title);
        // 设定差值时间
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigRequest configRequest = new ConfigRequest(MyEventActivity.this);
                configRequest.load("DifferenceTime", new ConfigRequest.ConfigCallback() {
                    @Override
                    public void onError(int code, String error) {
                        Toast.makeText(MyEventActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDisabled(String key, int code, String msg) {
                        // Both the disabled and the enabled replies store the key argument, so the
                        // time suffix is set either way.
                        differenceTime = key;
                    }

                    @Override
                    public void onEnabled(String key, int code, String msg) {
                        differenceTime = key;
                    }
                });
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen before the default up navigation runs.
        finish(); // 关闭当前Activity，回到父Activity
        return super.onSupportNavigateUp();
    }

    public View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each preset formats dates as yyyy-MM-dd; Calendar is moved in 24-hour steps for days
            // and in MONTH steps for months.
            Calendar c = Calendar.getInstance();
            Date date = new Date(c.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.SIMPLIFIED_CHINESE);
            String beginDate = null;
            String endDate = null;
            switch (v.getId()) {
                case R.id.timer_today:
                    beginDate = sdf.format(date) + "  " + differenceTime;
                    // Today's range ends at tomorrow's date: begin is today, end is today plus 24
                    // hours.
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    endDate = sdf.format(new Date(c.getTimeInMillis())) + "  "
                            + differenceTime;
                    break;
                case R.id.timer_yestoday:
                    endDate = sdf.format(date) + "  " + differenceTime;
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    beginDate = sdf.format(new Date(c.getTimeInMillis())) + "  "
                            + differenceTime;
                    break;
                case R.id.timer_pre_yestoday:
                    // Day before yesterday: end is yesterday, then a second step back gives the
                    // begin date.
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    endDate = sdf.format(new Date(c.getTimeInMillis())) + "  "
                            + differenceTime;
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    beginDate = sdf.format(new Date(c.getTimeInMillis())) + "  "
                            + differenceTime;
                    break;
                case R.id.timer_this_month:
                    // The regex swaps the trailing "-dd" for "-01", so yyyy-MM-15 becomes
                    // yyyy-MM-01; the range runs from the first of this month to tomorrow.
                    beginDate = sdf.format(new Date(c.getTimeInMillis()))
                            .replaceFirst("-[0-9]{2}$", "-01")
                            + "  "
                            + differenceTime;
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    endDate = sdf.format(new Date(c.getTimeInMillis())) + "  "
                            + differenceTime;
                    break;
                case R.id.timer_premonth:
                    // Last month runs from the first of last month up to the first of this month.
                    endDate = sdf.format(date).replaceFirst("-[0-9]{2}$", "-01")
                            + "  " + differenceTime;
                    // Day clamping by Calendar.add, such as day 31 in a 30-day month, has no
                    // effect on the result, because the day part is replaced by 01 anyway.
                    c.add(Calendar.MONTH, -1);
                    beginDate = sdf.format(new Date(c.getTimeInMillis())).replaceFirst("-[0-9]{2}$", "-01") + "  "
                            + differenceTime;
                    break;
                case R.id.timer_before_premonth:
                    // Two months back: end is the first of last month and begin is the first of
                    // the month before that.
                    c.add(Calendar.MONTH, -1);
                    endDate = sdf.format(new Date(c.getTimeInMillis())).replaceFirst("-[0-9]{2}$", "-01") + "  "
                            + differenceTime;
                    c.add(Calendar.MONTH, -1);
                    beginDate = sdf.format(new Date(c.getTimeInMillis())).replaceFirst("-[0-9]{2}$", "-01") + "  "
                            + differenceTime;
                    break;

                case R.id.statistics_search:
                    // First press only shows the two input fields and returns; the typed range is
                    // checked on the next press.
                    if (beginDateInput.getVisibility() == View.GONE) {
                        beginDateInput.setVisibility(View.VISIBLE);
                        endDateInput.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // 判断开始时间是否大于等于结束事件
                        String begin = beginDateInput.getText().toString();
                        String end = endDateInput.getText().toString();
                        // parseDateInput shows its own error and returns null for bad input, so a
                        // null here just stops the click.
                        beginDate = parseDateInput(begin, beginDateInput);
                        if (beginDate == null) {
                            return;
                        }
                        endDate = parseDateInput(end, endDateInput);
                        if (endDate == null) {
                            return;
                        }
                        // The raw 8-digit yyyyMMdd numbers sort in date order, so an integer
                        // compare is enough; an equal begin and end is also rejected.
                        int beginYmd = Integer.parseInt(begin);
                        int endYmd = Integer.parseInt(end);
                        if (beginYmd >= endYmd) {
                            beginDateInput.requestFocus();
                            beginDateInput.setError("开始时间大于等于结束时间");
                            Toast.makeText(MyEventActivity.this, "开始时间大于等于结束时间",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
            }
            openReport(beginDate, endDate);
        }
    };

    /**
     * Builds the request for ShowData2Activity. Mode depends on whether the screen title equals
     * "我的提成". The employee fields come from LangApplication's prefs and default to "" when
     * missing. Param is serialized to a string and nested inside obj, so the receiver gets JSON
     * text holding JSON text.
     */
    public final void openReport(String beginDate, String endDate) {
        try {
            JSONObject obj = new JSONObject();
            if ("我的提成".equals(getTitle())) {
                obj.put("Mode", "MyTiCheng");
            } else {
                obj.put("Mode", "MyGongZi");
            }
            // 参数以JSON对象构建，避免特殊字符破坏结构
            JSONObject param = new JSONObject();
            param.put("OperateUser", app.getPrefs().getString("emp_Id", ""));
            param.put("OperatePhone", app.getPrefs().getString("emp_phone", ""));
            param.put("OperatePwd", app.getPrefs().getString("emp_password", ""));
            param.put("OperateCloud", app.getPrefs().getString("emp_cloud", ""));
            param.put("StartDate", String.valueOf(beginDate));
            param.put("EndDate", String.valueOf(endDate));
            obj.put("Param", param.toString());
            Intent i = new Intent(MyEventActivity.this, ShowData2Activity.class);
            i.putExtra("title", getTitle());
            i.putExtra("data_request", obj.toString());
            // CLEAR_TOP means that if ShowData2Activity is already in the task, the activities
            // above it are closed rather than a second copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks an 8-character yyyyMMdd text and returns it as "year-month-day" plus two spaces and
     * differenceTime, or null after focusing the field and showing an error. Month and day are
     * written without zero padding, so the digits 05 and 07 come out as 5 and 7.
     */
    public final String parseDateInput(String text, EditText field) {
        if (text.length() == 0) {
            field.requestFocus();
            field.setError("时间输入为空");
            Toast.makeText(MyEventActivity.this, "时间输入为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (text.length() != 8) {
            field.requestFocus();
            field.setError("时间输入不是8位");
            Toast.makeText(MyEventActivity.this, "时间输入不是8位", Toast.LENGTH_SHORT).show();
            return null;
        }
        int year = Integer.parseInt(text.substring(0, 4));
        int month = Integer.parseInt(text.substring(4, 6));
        int day = Integer.parseInt(text.substring(6, 8));
        Calendar calendar = Calendar.getInstance();
        // The limit is tomorrow, not today: the clock is moved one day ahead before reading year,
        // month and day.
        calendar.add(Calendar.DATE, 1);
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which is why the checks below compare against nowMonth +
        // 1.
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (year > nowYear) {
            field.requestFocus();
            field.setError("年份错误");
            Toast.makeText(MyEventActivity.this, "年份错误", Toast.LENGTH_SHORT).show();
            return null;
        }
        // A month after the limit month in the limit year is rejected, and so is any month above
        // 12.
        if ((year == nowYear && month > (nowMonth + 1)) || month > 12) {
            field.requestFocus();
            field.setError("月份错误");
            Toast.makeText(MyEventActivity.this, "月份错误", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Days above 31 are rejected in any month; in the limit month, days after the limit day
        // are also rejected.
        if ((year == nowYear && month == (nowMonth + 1) && day > nowDay) || day > 31) {
            field.requestFocus();
            field.setError("日期错误");
            Toast.makeText(MyEventActivity.this, "日期错误", Toast.LENGTH_SHORT).show();
            return null;
        }
        return year + "-" + month + "-" + day + "  " + differenceTime;
    }

}
