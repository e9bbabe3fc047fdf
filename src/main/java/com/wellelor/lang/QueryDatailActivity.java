/*
 * Builds one of three query forms, chosen by the "request" extra, which also becomes the screen
 * title, and turns the user's choices into a JSON request that it hands to QueryDataActivity. The
 * member-info form sends a MemberInfoQuery from the typed field when its button is pressed. The
 * consumption form and the fallback form hide that button and send a query when a date preset or
 * the custom date search is pressed. For the consumption form, onCreate posts work to the
 * application's handler that loads the DifferenceTime setting and the employee and cashier lists,
 * then reports back through messages 1, 2 and 3 to this activity's handler. Dropdown picks store
 * queryMode, showMode, employeeId and cashierId in fields that startQuery reads later.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigRequest;

/**
 * Keeps all form state in public fields shared by the two click listeners, the message handler and
 * startQuery. The title set in onCreate is compared again at click time to decide which form is
 * active, so the listeners behave differently per form without any separate mode flag.
 */
public class QueryDatailActivity extends AppCompatActivity {

    public LinearLayout firstLayout = null;
    public LinearLayout editLayout = null;
    public LinearLayout secondLayout = null;
    public LinearLayout empLayout = null;
    public LinearLayout collectEmpLayout = null;
    /**
     * Loading dialog, shown only on the consumption form. The handler dismisses it and then sets
     * the field to null, so a later message finds null and skips a second dismiss.
     */
    public LoadingDialog dialog = null;
    /**
     * Holds the card number or the search text. Both the member query button and startQuery read
     * it, and clickListener changes its hint and keyboard type on the member-info form.
     */
    public EditText cardInput = null;
    public EditText beginDate = null;
    public EditText endDate = null;

    /**
     * Mode value of the entry picked in the first dropdown. onCreate sets it to 1 for every form,
     * matching the label it shows first, and it goes into the Mode field of each request.
     */
    public int queryMode;

    /**
     * Mode value of the second dropdown, used only on the consumption form: 1 for all staff, 2 by
     * cashier, 3 by employee. startQuery uses it to choose which id goes into EmpId.
     */
    public int showMode;

    /**
     * Suffix appended after every start and end date. It is set only by the DifferenceTime config
     * callbacks in onCreate and stays empty until one of them runs.
     */
    public String timeDifference = "";

    /**
     * EmpId of the chosen employee. It stays null until message 1 copies the first loaded entry or
     * the employee picker sets it, and startQuery refuses show mode 3 while it is null.
     */
    public String employeeId;

    /**
     * EmpId of the chosen cashier, set by message 2 or the cashier picker. startQuery refuses show
     * mode 2 while it is null.
     */
    public String cashierId;

    public LangApplication app = null;

    /**
     * Entries for the first picker, each with a Type label and a Mode number. onCreate fills it
     * with a different list for each form.
     */
    public JSONArray firstOptions = null;

    /**
     * Entries for the show-mode picker. Only the consumption form sets it, and only that form
     * makes its row clickable.
     */
    public JSONArray secondOptions = null;

    /**
     * Employee objects with EmpName and EmpId, parsed from the Data field of the
     * GetCanYuPaiZhongEmployee reply. It stays null if that call fails.
     */
    public JSONArray employees = null;

    /**
     * Cashier objects with EmpName and EmpId, parsed from the GetCanYuShouYinEmployee reply.
     */
    public JSONArray cashiers = null;

    /**
     * A single object reused for every query. Each send overwrites its Mode and Param keys, so the
     * intent carries only the latest query.
     */
    public JSONObject request = null;

    public InputMethodManager inputMethodManager = null;

    /**
     * Receives the results of the loading work posted in onCreate. Message 1 means the employees
     * are loaded, and 2 means the cashiers are loaded. Any other value (the code sends 3) means
     * the cashier step failed or a JSONException ended the work.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TextView empDetailView = (TextView) empLayout
                            .findViewWithTag("detail");
                    // The first employee becomes the default choice, so a show-mode 3 query works
                    // without opening the picker. An empty array leaves both the label and
                    // employeeId unchanged.
                    JSONObject emp = employees.optJSONObject(0);
                    if (emp != null) {
                        empDetailView.setText(emp.optString("EmpName"));
                        employeeId = emp.optString("EmpId");
                    }
                    // The employee row gets its listener only here, so its picker can open only
                    // after the list has been loaded.
                    empLayout.setOnClickListener(clickListener);
                    break;

                case 2:
                    // The dialog closes on message 2 or on the failure message, but not on 1. The
                    // cashier step always follows the employee step and ends with message 2 or 3.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    TextView cashierDetailView = (TextView) collectEmpLayout
                            .findViewWithTag("detail");
                    JSONObject cashier = cashiers.optJSONObject(0);
                    if (cashier != null) {
                        cashierDetailView.setText(cashier.optString("EmpName"));
                        cashierId = cashier.optString("EmpId");
                    }
                    // The cashier row also becomes clickable only once its list exists.
                    collectEmpLayout.setOnClickListener(clickListener);

                    break;

                // Reached by message 3. It only closes the loading dialog, and the pickers of the
                // failed step stay without listeners.
                default:
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Handles the picker rows and the member-info query button, telling them apart by view id.
     * Each picker opens a DropdownListDialog over one of the JSON arrays, labelled by the given
     * key and tied to its row. Its callback stores a value of the picked entry in a field.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.query_first:
                    DropdownListDialog dialog = new DropdownListDialog();
                    dialog.init(firstOptions, "Type", firstLayout,
                            new Utils.JsonResultListener() {
                                @Override
                                public void onResult(JSONObject json) {
                                    // On the member-info form the mode also reshapes the input.
                                    // The text is cleared, and the hint and keyboard type follow
                                    // the chosen key: digits for mode 1, a phone pad for 2, free
                                    // text for 3 and capitals for 4.
                                    queryMode = json.optInt("Mode");
                                    if (getString(R.string.query_vip_info)
                                            .equals(getTitle())) {
                                        cardInput.setText("");
                                        switch (queryMode) {
                                            case 1:
                                                cardInput.setHint("请输入会员卡号");
                                                cardInput
                                                        .setInputType(InputType.TYPE_CLASS_NUMBER);
                                                break;

                                            case 2:
                                                cardInput.setHint("请输入手机号");
                                                cardInput
                                                        .setInputType(InputType.TYPE_CLASS_PHONE);
                                                break;

                                            case 3:
                                                cardInput.setHint("请输入姓名");
                                                cardInput
                                                        .setInputType(InputType.TYPE_CLASS_TEXT);
                                                break;

                                            case 4:
                                                cardInput.setHint("请输入拼音码");
                                                cardInput
                                                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                                                break;

                                            default:
                                                break;
                                        }
                                    } else if (getString(R.string.query_consume)
                                            .equals(getTitle())) {
                                        // On the consumption form only mode 1 (member records)
                                        // uses a card number. Its input row is shown and cleared
                                        // for mode 1 and hidden for modes 2 to 5. startQuery also
                                        // sends CardId only in mode 1.
                                        if (queryMode == 1) {
                                            editLayout.setVisibility(View.VISIBLE);
                                            cardInput.setText("");
                                        } else {
                                            editLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                    dialog.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.AppTheme_PopupOverlay);
                    dialog.show(getFragmentManager(), "DropDownDialogue");
                    break;

                case R.id.query_second:
                    DropdownListDialog dialog1 = new DropdownListDialog();
                    dialog1.init(secondOptions, "Type", secondLayout,
                            new Utils.JsonResultListener() {
                                @Override
                                public void onResult(JSONObject json) {
                                    // Shows at most one staff row: none for mode 1, the cashier
                                    // row for 2 and the employee row for 3. A value outside 1 to 3
                                    // leaves both rows as they were.
                                    showMode = json.optInt("Mode");
                                    switch (showMode) {
                                        case 1:
                                            empLayout.setVisibility(View.GONE);
                                            collectEmpLayout
                                                    .setVisibility(View.GONE);
                                            break;

                                        case 2:
                                            collectEmpLayout
                                                    .setVisibility(View.VISIBLE);
                                            empLayout.setVisibility(View.GONE);
                                            break;

                                        case 3:
                                            collectEmpLayout
                                                    .setVisibility(View.GONE);
                                            empLayout.setVisibility(View.VISIBLE);
                                            break;

                                        default:
                                            break;
                                    }

                                }
                            });
                    dialog1.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.AppTheme_PopupOverlay);
                    dialog1.show(getFragmentManager(), "DropDownDialogue");
                    break;

                case R.id.query_emp:
                    DropdownListDialog empDialog = new DropdownListDialog();
                    // employees is set by the time this runs, because the row gets this listener
                    // only from message 1.
                    empDialog.init(employees, "EmpName", empLayout,
                            new Utils.JsonResultListener() {
                                @Override
                                public void onResult(JSONObject json) {
                                    // A pick replaces the default that message 1 set from the
                                    // first entry.
                                    employeeId = json.optString("EmpId");
                                }
                            });
                    empDialog.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.AppTheme_PopupOverlay);
                    empDialog.show(getFragmentManager(), "DropDownDialogue");
                    break;

                case R.id.query_collectemp:
                    DropdownListDialog cashierDialog = new DropdownListDialog();
                    // cashiers is likewise set before this row can be clicked, since only message
                    // 2 attaches the listener.
                    cashierDialog.init(cashiers, "EmpName", collectEmpLayout,
                            new Utils.JsonResultListener() {
                                @Override
                                public void onResult(JSONObject json) {
                                    cashierId = json.optString("EmpId");
                                }
                            });
                    cashierDialog
                            .setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    cashierDialog.show(getFragmentManager(), "DropDownDialogue");
                    break;

                case R.id.query_edit_query:
                    String card = cardInput.getText().toString();
                    // An empty field is refused before anything is sent. Any non-empty text
                    // passes, because modes 3 and 4 expect a name or letters rather than digits.
                    if (card.length() == 0) {
                        Utils.showAlert(getTitle().toString(), "请输入有效数据",
                                getFragmentManager());
                        return;
                    }

                    // Hides the soft keyboard before this screen is left.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(
                                cardInput.getWindowToken(), 0);
                    }
                    try {

                        request.put("Mode", "MemberInfoQuery");
                        // Param is itself JSON text stored as a string value. It is built by
                        // joining the operator credentials saved in preferences, each defaulting
                        // to an empty string, with the mode. Content goes through
                        // JSONObject.quote, which adds the surrounding quotes and escapes the
                        // typed text.
                        request.put(
                                "Param",
                                "{\"OperateUser\":\""
                                        + app.getPrefs().getString("emp_Id", "")
                                        + "\",\"OperatePhone\":\""
                                        + app.getPrefs().getString(
                                        "emp_phone", "")
                                        + "\",\"OperatePwd\":\""
                                        + app.getPrefs().getString(
                                        "emp_password", "")
                                        + "\",\"OperateCloud\":\""
                                        + app.getPrefs().getString(
                                        "emp_cloud", "") + "\",\"Mode\":"
                                        + queryMode + ",\"Content\":"
                                        + JSONObject.quote(card) + "}");

                        Intent intent = new Intent(QueryDatailActivity.this,
                                QueryDataActivity.class);
                        // If a QueryDataActivity is already in the task, the activities above it
                        // are closed instead of a second copy being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("title", getTitle().toString());
                        intent.putExtra("data_request", request.toString());
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Turns each date button into a begin and end string and calls startQuery, while the custom
     * search button reads and checks the two typed dates instead. Every preset value has the form
     * yyyy-MM-dd, two spaces, then timeDifference. Each preset ends on the day after its last day:
     * today ends tomorrow, and last month ends on this month's first.
     */
    public OnClickListener dateClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String begin = null;
            String end = null;
            // c starts at the current time. Each case moves it with add, and a later add builds on
            // the earlier one.
            Calendar c = Calendar.getInstance();
            Date date = new Date(c.getTimeInMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.SIMPLIFIED_CHINESE);
            switch (v.getId()) {
                case R.id.timer_today:
                    begin = format.format(date) + "  " + timeDifference;
                    // Adding 24 hours makes the end tomorrow, so the range covers the whole of
                    // today.
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    end = format.format(new Date(c.getTimeInMillis())) + "  "
                            + timeDifference;
                    break;

                case R.id.timer_yestoday:
                    end = format.format(date) + "  " + timeDifference;
                    // End is today and begin is 24 hours back, so the range covers only yesterday.
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    begin = format.format(new Date(c.getTimeInMillis())) + "  "
                            + timeDifference;
                    break;

                case R.id.timer_pre_yestoday:
                    // The first 24-hour step back gives yesterday as the end, and the second gives
                    // the day before as the begin, so only the day before yesterday is covered.
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    end = format.format(new Date(c.getTimeInMillis())) + "  "
                            + timeDifference;
                    c.add(Calendar.HOUR_OF_DAY, -24);
                    begin = format.format(new Date(c.getTimeInMillis())) + "  "
                            + timeDifference;
                    break;

                case R.id.timer_this_month:
                    // The regex swaps the trailing two-digit day for 01, so a formatted date
                    // ending in -15 becomes -01. Begin is the first of this month and end is
                    // tomorrow, which takes in today.
                    begin = format.format(new Date(c.getTimeInMillis())).replaceFirst("-[0-9]{2}$", "-01") + "  " + timeDifference;
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    end = format.format(new Date(c.getTimeInMillis())) + "  "
                            + timeDifference;
                    break;

                case R.id.timer_premonth:
                    // End is the first of this month. c then moves back one month and has its day
                    // replaced by 01 as well, so the begin is the first of last month whatever
                    // today's day number is.
                    end = format.format(date).replaceFirst(
                            "-[0-9]{2}$", "-01") + "  " + timeDifference;
                    c.add(Calendar.MONTH, -1);
                    begin = format.format(new Date(c.getTimeInMillis())).replaceFirst(
                            "-[0-9]{2}$", "-01") + "  " + timeDifference;
                    break;

                case R.id.timer_before_premonth:
                    // The previous preset shifted one month further back: end is the first of last
                    // month, and begin is the first of the month before it.
                    c.add(Calendar.MONTH, -1);
                    end = format.format(new Date(c.getTimeInMillis())).replaceFirst(
                            "-[0-9]{2}$", "-01") + "  " + timeDifference;
                    c.add(Calendar.MONTH, -1);
                    begin = format.format(new Date(c.getTimeInMillis())).replaceFirst(
                            "-[0-9]{2}$", "-01") + "  " + timeDifference;
                    break;

                case R.id.statistics_search:
                    // While the typed date fields are hidden, the first press only reveals them
                    // and sends nothing. Later presses read and check them.
                    if (beginDate.getVisibility() == View.GONE) {
                        beginDate.setVisibility(View.VISIBLE);
                        endDate.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        String b = beginDate.getText().toString();
                        String e = endDate.getText().toString();
                        // Empty or short input is reported by validateDate below
                        if (b.length() == 8 && e.length() == 8
                                && Integer.parseInt(b) >= Integer.parseInt(e)) {
                            // Both strings are read as yyyyMMdd numbers, so the integer order
                            // matches the date order. Equal dates are refused as well, because the
                            // end is exclusive like in the presets.
                            beginDate.requestFocus();
                            beginDate.setError("开始时间大于等于结束时间");
                            Toast.makeText(QueryDatailActivity.this,
                                    "开始时间大于等于结束时间", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        // validateDate flags the field and returns null on failure, which ends the
                        // click without a query. On success it returns the reformatted date with
                        // the suffix.
                        begin = validateDate(b, beginDate);
                        if (begin == null) {
                            return;
                        }
                        end = validateDate(e, endDate);
                        if (end == null) {
                            return;
                        }
                        break;
                    }

                default:
                    break;
            }

            // timeDifference starts as an empty string, so this stops the query only if a config
            // callback stored null.
            if (timeDifference == null) {
                Toast.makeText(QueryDatailActivity.this, "网络错误",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Every button wired to this listener in onCreate has a case above, so begin and end
            // are both set here.
            startQuery(begin, end);
        }
    };

    /**
     * Builds the date-range request for the current form and opens QueryDataActivity with it. The
     * consumption form sends XiaoFeiJiLv with the show mode and a staff id, and every other title
     * sends BanKaChongZhiChaXun with the card number. begin and end arrive already formatted with
     * the time suffix.
     */
    public final void startQuery(String begin, String end) {
        String card = cardInput.getText().toString();
        if (getString(R.string.query_consume).equals(getTitle())) {
            // The card number is optional. In mode 1 it must pass Utils.isIntger if typed, and in
            // other modes the field is neither checked nor sent.
            if (queryMode == 1 && card.length() != 0 && !Utils.isIntger(card)) {
                cardInput.setError("输入错误");
                Utils.showAlert(getTitle().toString(), "请输入有效数据",
                        getFragmentManager());
                return;
            }

            // Show mode 1 covers all staff, so EmpId stays empty. Modes 2 and 3 take the id from
            // the matching picker or from the default set when its list loaded.
            String cashier = "";
            switch (showMode) {
                case 1:
                    break;

                case 2:
                    cashier = cashierId;
                    break;

                case 3:
                    cashier = employeeId;
                    break;

                default:
                    break;

            }

            // Null means the needed picker has no id yet. For example, show mode 2 is chosen while
            // the cashier list failed to load.
            if (cashier == null) {
                Utils.showAlert(getTitle().toString(), "请输入有效数据",
                        getFragmentManager());
                return;
            }

            try {
                request.put("Mode", "XiaoFeiJiLv");
                // Carries the same credential header as the member query, plus both modes, the
                // staff id, the card number only for mode 1, and the date range.
                request.put(
                        "Param",
                        "{\"OperateUser\":\""
                                + app.getPrefs().getString("emp_Id", "")
                                + "\",\"OperatePhone\":\""
                                + app.getPrefs().getString("emp_phone", "")
                                + "\",\"OperatePwd\":\""
                                + app.getPrefs().getString("emp_password", "")
                                + "\",\"OperateCloud\":\""
                                + app.getPrefs().getString("emp_cloud", "")
                                + "\",\"Mode\":" + queryMode + ",\"ShowMode\":"
                                + showMode + ",\"EmpId\":\"" + cashier
                                + "\",\"CardId\":\""
                                + (queryMode == 1 ? card : "")
                                + "\",\"StartDate\":\"" + begin
                                + "\",\"EndDate\":\"" + end + "\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // On this form the card number applies to both modes and must pass Utils.isIntger when
            // given. An empty field is sent as an empty CardId.
            if (card.length() != 0 && !Utils.isIntger(card)) {
                cardInput.setError("输入错误");
                Utils.showAlert(getTitle().toString(), "请输入有效数据",
                        getFragmentManager());
                return;
            }

            try {
                request.put("Mode", "BanKaChongZhiChaXun");
                request.put(
                        "Param",
                        "{\"OperateUser\":\""
                                + app.getPrefs().getString("emp_Id", "")
                                + "\",\"OperatePhone\":\""
                                + app.getPrefs().getString("emp_phone", "")
                                + "\",\"OperatePwd\":\""
                                + app.getPrefs().getString("emp_password", "")
                                + "\",\"OperateCloud\":\""
                                + app.getPrefs().getString("emp_cloud", "")
                                + "\",\"Mode\":" + queryMode + ",\"CardId\":\""
                                + card + "\",\"StartDate\":\"" + begin
                                + "\",\"EndDate\":\"" + end + "\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Hides the keyboard before leaving, as the member query does.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    cardInput.getWindowToken(), 0);
        }

        Intent intent = new Intent(QueryDatailActivity.this,
                QueryDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", getTitle().toString());
        intent.putExtra("data_request", request.toString());
        // Only the non-consumption form adds card_mode, which carries queryMode, 1 or 2 from its
        // picker.
        if (!getString(R.string.query_consume).equals(getTitle())) {
            intent.putExtra("card_mode", queryMode);
        }
        startActivity(intent);
    }

    /**
     * Checks typed yyyyMMdd text for the given field and returns it as year-month-day plus the
     * time suffix. On failure it flags the field with an error and a toast and returns null. The
     * length is checked before any parsing, so substring always has eight characters to work on.
     */
    public final String validateDate(String date, EditText v) {
        if (date.length() == 0) {
            v.requestFocus();
            v.setError("时间输入为空");
            Toast.makeText(QueryDatailActivity.this, "时间输入为空",
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        if (date.length() != 8) {
            v.requestFocus();
            v.setError("时间输入不是8位");
            Toast.makeText(QueryDatailActivity.this, "时间输入不是8位",
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        // Fixed positions: characters 0 to 3 are the year, 4 and 5 the month, and 6 and 7 the day.
        int beginYear = Integer.parseInt(date.substring(0, 4));
        int beginMonth = Integer.parseInt(date.substring(4, 6));
        int beginDay = Integer.parseInt(date.substring(6, 8));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // A year after tomorrow's is refused.
        if (beginYear > year) {
            v.requestFocus();
            v.setError("年份错误");
            Toast.makeText(QueryDatailActivity.this, "年份错误",
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        // Calendar.MONTH is zero-based, hence month + 1. A month after tomorrow's is refused only
        // within that year; earlier years accept any month up to 12.
        if ((beginYear == year && beginMonth > month + 1) || beginMonth > 12) {
            v.requestFocus();
            v.setError("月份错误");
            Toast.makeText(QueryDatailActivity.this, "月份错误",
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        // The bounds are taken from tomorrow, so a typed range can end the day after today, as the
        // "today" preset does. Outside that month, only days above 31 are refused.
        if ((beginYear == year && beginMonth == month + 1 && beginDay > day)
                || beginDay > 31) {
            v.requestFocus();
            v.setError("日期错误");
            Toast.makeText(QueryDatailActivity.this, "日期错误",
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        // The parsed ints lose their leading zeros, so a month-day part of 0305 comes out as 3-5,
        // unlike the zero-padded dates the presets produce.
        return beginYear + "-" + beginMonth + "-" + beginDay + "  "
                + timeDifference;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_query_datail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true); // 给左上角图标的左边加上一个返回的图标
        }

        // The application object supplies the preferences holding the operator credentials and
        // service address, and the handler that the loading work is posted to.
        app = (LangApplication) getApplication();

        firstLayout = (LinearLayout) findViewById(R.id.query_first);
        secondLayout = (LinearLayout) findViewById(R.id.query_second);
        empLayout = (LinearLayout) findViewById(R.id.query_emp);
        collectEmpLayout = (LinearLayout) findViewById(R.id.query_collectemp);

        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.query_timer);
        Button today = (Button) timerLayout.findViewById(R.id.timer_today);
        Button yestoday = (Button) timerLayout.findViewById(R.id.timer_yestoday);
        Button preYestoday = (Button) timerLayout.findViewById(R.id.timer_pre_yestoday);
        Button thisMonth = (Button) timerLayout.findViewById(R.id.timer_this_month);
        Button premonth = (Button) timerLayout.findViewById(R.id.timer_premonth);
        Button preBeforeMonth = (Button) timerLayout.findViewById(R.id.timer_before_premonth);
        Button search = (Button) timerLayout.findViewById(R.id.statistics_search);
        beginDate = (EditText) timerLayout
                .findViewById(R.id.statistics_begindate);
        endDate = (EditText) timerLayout.findViewById(R.id.statistics_enddate);
        // All seven timer buttons share dateClickListener, which tells them apart by view id.
        today.setOnClickListener(dateClickListener);
        yestoday.setOnClickListener(dateClickListener);
        preYestoday.setOnClickListener(dateClickListener);
        thisMonth.setOnClickListener(dateClickListener);
        premonth.setOnClickListener(dateClickListener);
        preBeforeMonth.setOnClickListener(dateClickListener);
        search.setOnClickListener(dateClickListener);

        editLayout = (LinearLayout) findViewById(R.id.query_edit);
        cardInput = (EditText) findViewById(R.id.query_edit_input);
        // This button is used only by the member-info form; the other two forms hide it and query
        // through the date buttons.
        Button query = (Button) findViewById(R.id.query_edit_query);
        query.setOnClickListener(clickListener);

        request = new JSONObject();

        // Kept so both listeners can hide the soft keyboard before starting QueryDataActivity.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra serves as both the title and the form selector. It is compared with string
            // resources here and again through getTitle in the listeners.
            String title = intent.getStringExtra("request");
            setTitle(title);
            // Each picker row holds a child tagged detail that shows the current choice.
            TextView detailView = (TextView) firstLayout
                    .findViewWithTag("detail");
            try {
                if (getString(R.string.query_vip_info).equals(title)) {
                    secondLayout.setVisibility(View.GONE);
                    empLayout.setVisibility(View.GONE);
                    collectEmpLayout.setVisibility(View.GONE);
                    // The member-info form has no date range, so the timer row is hidden and only
                    // the query button sends a request. DifferenceTime is not loaded for this
                    // form.
                    timerLayout.setVisibility(View.GONE);
                    firstOptions = new JSONArray(
                            "[{\"Type\":\"卡号\",\"Mode\":1}, "
                                    + "{\"Type\":\"手机号\",\"Mode\":2}, "
                                    + "{\"Type\":\"姓名\",\"Mode\":3}, "
                                    + "{\"Type\":\"拼音码\",\"Mode\":4}]");
                    detailView.setText("卡号");
                    queryMode = 1;
                } else if (getString(R.string.query_consume).equals(title)) {
                    // The dialog stays up until message 2 or 3 arrives from the loading work.
                    dialog = LoadingDialog
                            .show(QueryDatailActivity.this);
                    TextView secondDetailView = (TextView) secondLayout
                            .findViewWithTag("detail");
                    firstOptions = new JSONArray(
                            "[{\"Type\":\"会员记录 \",\"Mode\":1}, "
                                    + "{\"Type\":\"现金记录 \",\"Mode\":2}, "
                                    + "{\"Type\":\"折扣卡记录 \",\"Mode\":3}, "
                                    + "{\"Type\":\"代金券记录 \",\"Mode\":4},"
                                    + "{\"Type\":\"积分消费记录 \",\"Mode\":5}]");
                    detailView.setText("会员记录");

                    queryMode = 1;

                    secondOptions = new JSONArray(
                            "[{\"Type\":\"所有员工\",\"Mode\":1}, "
                                    + "{\"Type\":\"按收银员 \",\"Mode\":2}, "
                                    + "{\"Type\":\"按员工\",\"Mode\":3}]");
                    showMode = 1;
                    secondDetailView.setText("所有员工");
                    // Only this form makes the show-mode row clickable. The staff rows start
                    // hidden and get their listeners later from the handler.
                    secondLayout.setOnClickListener(clickListener);

                    query.setVisibility(View.GONE);
                    empLayout.setVisibility(View.GONE);
                    collectEmpLayout.setVisibility(View.GONE);

                    // The loading work runs three steps in order: the DifferenceTime config, the
                    // employee list, then the cashier list. A failed employee step only shows a
                    // toast and still lets the cashier step run, and that step decides which
                    // message closes the dialog.
                    app.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The enabled and disabled replies both store the returned version
                                // string as the date suffix. An error only shows its message and
                                // leaves the suffix empty.
                                new ConfigRequest(QueryDatailActivity.this)
                                        .load("DifferenceTime",
                                                new ConfigRequest.ConfigCallback() {

                                                    @Override
                                                    public void onError(int statusCode, String msg) {
                                                        Toast.makeText(
                                                                QueryDatailActivity.this,
                                                                msg,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }

                                                    @Override
                                                    public void onDisabled(String version,
                                                                  int result,
                                                                  String version_addr) {
                                                        timeDifference = version;
                                                    }

                                                    @Override
                                                    public void onEnabled(String version,
                                                                  int result,
                                                                  String version_addr) {
                                                        timeDifference = version;
                                                    }
                                                });

                                // This local request is separate from the request field used for
                                // queries. It holds only the credentials and is reused for the
                                // cashier call by changing Mode.
                                JSONObject request = new JSONObject();
                                request.put("Mode", "GetCanYuPaiZhongEmployee");
                                request.put(
                                        "Param",
                                        "{\"OperateUser\":\""
                                                + app.getPrefs().getString(
                                                "emp_Id", "")
                                                + "\",\"OperatePhone\":\""
                                                + app.getPrefs().getString(
                                                "emp_phone", "")
                                                + "\",\"OperatePwd\":\""
                                                + app.getPrefs().getString(
                                                "emp_password", "")
                                                + "\",\"OperateCloud\":\""
                                                + app.getPrefs().getString(
                                                "emp_cloud", "")
                                                + "\"}");

                                // A null reply is treated as a network error. Otherwise State
                                // decides between reading Data and showing Msg.
                                JSONObject res = Utils.doGet(
                                        app.getPrefs().getString(
                                                "service_address", ""),
                                        request.toString());

                                if (res != null) {
                                    if (res.getBoolean("State")) {
                                        // Data holds the list as JSON text, which is parsed into a
                                        // new array before the handler is told.
                                        employees = new JSONArray(
                                                res.getString("Data"));

                                        handler.sendEmptyMessage(1);
                                    } else {
                                        Toast.makeText(
                                                QueryDatailActivity.this,
                                                res.getString("Msg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(QueryDatailActivity.this,
                                            "网络错误", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                request.put("Mode",
                                        "GetCanYuShouYinEmployee");
                                // Reuses the employee request with only Mode changed, so the
                                // credentials in Param are identical.
                                res = Utils.doGet(
                                        app.getPrefs().getString(
                                                "service_address", ""),
                                        request.toString());

                                if (res != null) {
                                    if (res.getBoolean("State")) {
                                        cashiers = new JSONArray(
                                                res.getString("Data"));

                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.sendEmptyMessage(3);
                                        Toast.makeText(
                                                QueryDatailActivity.this,
                                                res.getString("Msg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A null cashier reply sends message 3, so the dialog closes
                                    // even though no list arrived.
                                    handler.sendEmptyMessage(3);
                                    Toast.makeText(QueryDatailActivity.this,
                                            "网络错误", Toast.LENGTH_SHORT)
                                            .show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply also closes the loading dialog through message
                                // 3.
                                handler.sendEmptyMessage(3);
                            }
                        }
                    });

                } else {
                    // Fallback form for card-issue and recharge queries: one picker, no staff
                    // rows, and queries started only by the date buttons.
                    secondLayout.setVisibility(View.GONE);
                    empLayout.setVisibility(View.GONE);
                    collectEmpLayout.setVisibility(View.GONE);
                    firstOptions = new JSONArray(
                            "[{\"Type\":\"办卡查询\",\"Mode\":1}, "
                                    + "{\"Type\":\"充值查询\",\"Mode\":2}]");
                    detailView.setText("办卡查询");
                    queryMode = 1;

                    query.setVisibility(View.GONE);
                    // Only the time suffix is loaded here. There are no staff lists and no loading
                    // dialog on this form.
                    app.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            new ConfigRequest(QueryDatailActivity.this).load(
                                    "DifferenceTime", new ConfigRequest.ConfigCallback() {

                                        @Override
                                        public void onError(int statusCode, String msg) {
                                            Toast.makeText(
                                                    QueryDatailActivity.this,
                                                    msg, Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void onDisabled(
                                                String version,
                                                int result,
                                                String version_addr) {
                                            timeDifference = version;
                                        }

                                        @Override
                                        public void onEnabled(
                                                String version,
                                                int result,
                                                String version_addr) {
                                            timeDifference = version;
                                        }
                                    });
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set for all three forms, after firstOptions has been filled for the chosen form.
            firstLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen when the toolbar back arrow is pressed, before the default
        // up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
