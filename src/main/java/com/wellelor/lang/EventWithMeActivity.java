/*
 * Hub screen whose buttons open related activities. When started with the clockState extra set, it
 * also asks the server for an employee list to decide whether the wait button is enabled. That
 * request is built from stored preferences and runs as a Runnable posted to the application's
 * handler. The parsed result is put in employees, and UpdateHandler then receives message 1 to
 * dismiss the loading dialog and compare each entry's EmpId with the stored emp_Id. Navigation
 * goes through one shared click listener that switches on the view id and passes the button label
 * as a title to screens that serve two buttons.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventWithMeActivity extends AppCompatActivity {
    public UpdateHandler handler = null;
    public LangApplication app = null;
    public LoadingDialog loadingDialog = null;
    /**
     * Filled by the background request only when the server reports success. It stays null
     * otherwise, so the wait button keeps the state the layout gave it.
     */
    public JSONArray employees = null;
    public Button waitButton = null;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_with_me);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        waitButton = (Button) findViewById(R.id.event_with_me_wait);
        app = (LangApplication) getApplication();
        // Created here, so it is bound to the looper of the thread calling onCreate; the posted
        // request hands its result back to that thread through it.
        handler = new UpdateHandler(this);
        // Without the clockState extra no request is made, and this class never touches the wait
        // button's enabled state.
        if (getIntent().getBooleanExtra("clockState", false)) {
            loadingDialog = LoadingDialog.show(EventWithMeActivity.this);
            // The request runs inside a Runnable posted to the application's handler rather than
            // inline in onCreate.
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("Mode", "GetCanYuPaiZhongEmployee");
                        // Param is a JSON-formatted string built by concatenation, so the outer
                        // object carries it as one string value rather than a nested object. The
                        // four fields come from preferences, and each defaults to an empty string.
                        obj.put("Param", "{\"OperateUser\":\""
                                + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\""
                                + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\""
                                + app.getPrefs().getString("emp_password", "") + "\",\"OperateCloud\":\""
                                + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        // The target address also comes from preferences. A null response is
                        // treated as a network failure.
                        JSONObject resp = Utils.doGet(app.getPrefs().getString("service_address", ""), obj.toString());
                        if (resp != null) {
                            if (resp.getBoolean("State")) {
                                // Data holds the employee array as a string, so it is parsed a
                                // second time.
                                employees = new JSONArray(resp.getString("Data"));
                            } else {
                                Toast.makeText(EventWithMeActivity.this, resp.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EventWithMeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                        // Sent after success, server error and null response alike, so the loading
                        // dialog is dismissed in each of those outcomes.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        Button question = (Button) findViewById(R.id.eventwithme_question);
        Button liyouCommission = (Button) findViewById(R.id.event_with_me_commission);
        Button shenghuoSalary = (Button) findViewById(R.id.event_with_me_salary);
        Button yuyue = (Button) findViewById(R.id.event_with_me_appointment);
        Button healthData = (Button) findViewById(R.id.eventwithme_health_data);
        Button langhelp = (Button) findViewById(R.id.event_with_me_langhelp);
        Button langnotice = (Button) findViewById(R.id.event_with_me_langnotice);
        Button langabout = (Button) findViewById(R.id.event_with_me_about);

        // All nine buttons share one listener that dispatches on the view id.
        healthData.setOnClickListener(clickListener);
        question.setOnClickListener(clickListener);
        liyouCommission.setOnClickListener(clickListener);
        shenghuoSalary.setOnClickListener(clickListener);
        waitButton.setOnClickListener(clickListener);
        yuyue.setOnClickListener(clickListener);
        langhelp.setOnClickListener(clickListener);
        langnotice.setOnClickListener(clickListener);
        langabout.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Salary and commission open the same screen; the two are told apart only by the
                // title extra, which carries the label of the pressed button.
                case R.id.event_with_me_salary:
                case R.id.event_with_me_commission: {
                    Intent intent = new Intent(
                            EventWithMeActivity.this, MyEventActivity.class);
                    intent.putExtra("title",((Button)v).getText().toString());
                    // CLEAR_TOP makes an instance of the target that is already in the task come
                    // to the front, and the activities above it are closed instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case R.id.event_with_me_wait: {
                    // The WaitingState request is only built here, from the same preference fields
                    // as the employee query. It is handed to ShowData2Activity as the data_request
                    // extra.
                    JSONObject obj = new JSONObject();
                    LangApplication app = (LangApplication) getApplication();
                    try {
                        obj.put("Mode", "WaitingState");
                        obj.put("Param", "{\"OperateUser\":\""
                                + app.getPrefs().getString("emp_Id", "") + "\",\"OperatePhone\":\""
                                + app.getPrefs().getString("emp_phone", "") + "\",\"OperatePwd\":\""
                                + app.getPrefs().getString("emp_password", "")
                                + "\",\"OperateCloud\":\""
                                + app.getPrefs().getString("emp_cloud", "") + "\"}");
                        Intent homepage = new Intent(EventWithMeActivity.this, ShowData2Activity.class);
                        homepage.putExtra("title", "候钟状态");
                        homepage.putExtra("data_request", obj.toString());
                        homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homepage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.eventwithme_question: {
                    Intent questionIntent = new Intent(
                            EventWithMeActivity.this, QuestionsActivity.class);
                    questionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(questionIntent);
                    break;
                }
                case R.id.eventwithme_health_data: {
                    Intent healthIntent = new Intent(
                            EventWithMeActivity.this, HealthDataActivity.class);
                    healthIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(healthIntent);
                    break;
                }
                case R.id.event_with_me_appointment: {
                    Intent yuIntent = new Intent(
                            EventWithMeActivity.this, YuActivity.class);
                    yuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(yuIntent);
                    break;
                }
                case R.id.event_with_me_langhelp:
                // Help and notice share NoticeAndHelpActivity and, like salary and commission, are
                // told apart only by the label passed as title.
                case R.id.event_with_me_langnotice: {
                    Intent helpnotice = new Intent(
                            EventWithMeActivity.this, NoticeAndHelpActivity.class);
                    helpnotice.putExtra("title",((Button)v).getText().toString());
                    helpnotice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(helpnotice);
                    break;
                }
                case R.id.event_with_me_about: {
                    Intent about = new Intent(
                            EventWithMeActivity.this, AboutActivity.class);
                    about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(about);
                    break;
                }
            }
        }
    };

    /**
     * The class is static and holds the activity only weakly, so queued messages do not keep a
     * finished activity reachable.
     */
    public static class UpdateHandler extends Handler {
        public WeakReference<EventWithMeActivity> activityRef = null;

        public UpdateHandler(EventWithMeActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EventWithMeActivity activity = activityRef.get();
            // the activity may already have been collected
            if (activity == null) {
                return;
            }
            // The dialog is dismissed before what is checked, so any message clears it.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            // Only message 1 carries the employee result; other codes fall through to the default
            // Handler behaviour.
            if (msg.what == 1) {
                if (activity.employees != null) {
                    String userId = activity.app.getPrefs().getString("emp_Id", "");
                    try {
                        // Enables the wait button as soon as any entry's EmpId matches the stored
                        // emp_Id. For example, with emp_Id "7" and entries whose EmpId is "3" and
                        // "7", the loop enables it at index 1 and stops. Nothing here disables it.
                        for (int i = 0; i < activity.employees.length(); i++) {
                            JSONObject object = activity.employees.getJSONObject(i);
                            if (userId.equals(object.getString("EmpId"))) {
                                activity.waitButton.setEnabled(true);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

}
