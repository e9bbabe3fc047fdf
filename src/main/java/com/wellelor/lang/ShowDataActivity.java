/*
 * Displays the result of one statistics request named in the launching intent. onCreate shows a
 * loading dialog and posts a task to the application's handler. That task calls Utils.doGet with
 * the stored service address and the request, parses the reply into dataObject, listArray and a
 * sorted fieldNames, then sends a message code to ShowDataHandler. The handler closes the dialog
 * and builds views into container: code 20 gives one cell per field of a single object, 22 gives
 * one row per list entry, and 23 shows an alert. scrollListener appends further rows as the user
 * scrolls, and itemClickListener opens DataSubActivity for a tapped row; all of these read the
 * same fields.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDataActivity extends AppCompatActivity {
    public String tag = "ShowDataActivity";
    public LinearLayout container = null;
    public LangApplication app = null;
    /**
     * Column keys in display order, filled by the request task before it sends code 20 or 22 and
     * read for every cell or row the handler and scrollListener build.
     */
    public List<String> fieldNames = null;
    /**
     * Raw request JSON from the intent, kept so itemClickListener can build a follow-up request
     * from it with a changed Param.
     */
    public String requestData = null;
    public ScrollView scrollView = null;
    public LoadingDialog loadingDialog = null;
    /**
     * Holds the single-record reply for code 20, or for the list reply the wrapper object whose
     * List key holds the rows.
     */
    public JSONObject dataObject = null;
    /**
     * Rows for code 22; scrollListener and itemClickListener index into this same array.
     */
    public JSONArray listArray = null;
    public ShowDataHandler handler = null;
    /**
     * Number of listArray rows already added to container, which is also the index where the next
     * appended batch starts.
     */
    public int loadedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Created before the request task is posted, because that task reports every outcome
        // through this handler.
        handler = new ShowDataHandler(this);
        container = (LinearLayout) findViewById(R.id.statistics_data);
        scrollView = (ScrollView) findViewById(R.id.statistics_scroll);
        app = (LangApplication) getApplication();
        final Intent intent = getIntent();
        // With no intent nothing is requested and no loading dialog appears.
        if (intent != null) {
            loadingDialog = LoadingDialog.show(this);
            final String title = intent.getStringExtra("title");
            setTitle(title);
            requestData = intent.getStringExtra("data_request");
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""),
                                requestData);
                        if (result != null) {
                            // A false State means the server refused the request; its Msg is
                            // toasted and code 30 closes the dialog.
                            if (result.getBoolean("State")) {
                                // For this title Data is an object, and its List key holds the
                                // rows as a JSON string.
                                if ("员工工资统计".equals(title)) {
                                    dataObject = new JSONObject(result.getString("Data"));
                                    listArray = new JSONArray(dataObject.getString("List"));

                                    // Column names come from the first row only. A later row
                                    // without a column shows an empty value through optString. An
                                    // empty List throws here, and the catch sends code 30, which
                                    // only closes the loading dialog.
                                    JSONArray tempNames = listArray.getJSONObject(0).names();
                                    fieldNames = new ArrayList<>();
                                    for (int i = 0; i < tempNames.length(); i++) {//只保留自定义字段
                                        String name = tempNames.getString(i);
                                        // Keeps only keys ending in _1_ plus digits, so
                                        // "Price_1_2" stays while a plain key such as "EmpId" is
                                        // dropped.
                                        if (name.matches("^.*_1_[0-9]*$")) {//自定义字段:英文_1_数字
                                            fieldNames.add(name);
                                        }
                                    }
                                    Collections.sort(fieldNames, new Utils.TypedNumberComparator(1));
                                    handler.sendEmptyMessage(22);
                                } else if ("员工工作明细".equals(title) || "员工工作统计".equals(title) || "员工流水统计".equals(title)) {
                                    String message = result.getString("Data");
                                    if (message.equals("")) {
                                        handler.sendEmptyMessage(23);
                                    } else {
                                        listArray = new JSONArray(result.getString("Data"));
                                        // Same first-row rule as above; a Data of "[]" throws here
                                        // and the catch sends code 30.
                                        JSONArray tempNames = listArray.getJSONObject(0).names();
                                        fieldNames = new ArrayList<>();
                                        for (int i = 0; i < tempNames.length(); i++) {//只保留自定义字段
                                            String name = tempNames.getString(i);
                                            if (name.matches("^.*_1_[0-9]*$")) {//代表自定义字段
                                                fieldNames.add(name);
                                            }
                                        }
                                        Collections.sort(fieldNames, new Utils.TypedNumberComparator(1));
                                        handler.sendEmptyMessage(22);
                                    }
                                } else {
                                    // Any other title gets one object whose keys are all shown,
                                    // not only the _1_ ones.
                                    dataObject = new JSONObject(result.getString("Data"));
                                    JSONArray tempNames = dataObject.names();
                                    fieldNames = new ArrayList<>();
                                    // names() gives null for an object without keys; the null
                                    // check then leaves fieldNames empty, so code 20 adds no
                                    // cells.
                                    for (int i = 0; tempNames != null && i < tempNames.length(); i++) {
                                        fieldNames.add(tempNames.getString(i));
                                    }
                                    Collections.sort(fieldNames, new Utils.UnderscoreIndexComparator());
                                    handler.sendEmptyMessage(20);
                                }
                            } else {
                                Toast.makeText(ShowDataActivity.this, result.getString("Msg"),
                                        Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(30);
                            }
                        } else {
                            Toast.makeText(ShowDataActivity.this, "网络错误",
                                    Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(30);
                    }
                }
            });

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable; a message arriving after it is collected is dropped.
     */
    public static class ShowDataHandler extends Handler {
        public WeakReference<ShowDataActivity> activityRef = null;

        public ShowDataHandler(ShowDataActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ShowDataActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Runs before the switch, so every code, including 30 and unknown codes, closes the
            // dialog; nulling it stops a second dismiss.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            LinearLayout itemLayout = null;
            TextView titleTextView = null;
            TextView textView = null;
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every field view gets the same weight, so the fields of a row share its space
            // evenly.
            LinearLayout.LayoutParams contentLayParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10.0f);

            switch (msg.what) {
                // Single record: one title/value cell per key of dataObject.
                case 20:
                    for (String fieldName : activity.fieldNames) {
                        itemLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell, null);
                        titleTextView = (TextView) itemLayout.findViewWithTag("title");
                        textView = (TextView) itemLayout.findViewWithTag("context");
                        textView.setText(activity.dataObject.optString(fieldName));
                        // Strips a trailing underscore and digits from the title, so "Sales_3" is
                        // shown as "Sales".
                        titleTextView.setText(fieldName.replaceFirst("_[0-9]*$", ""));
                        // Colour follows the parity of the current child count, so stripes keep
                        // alternating across later appends.
                        if (activity.container.getChildCount() % 2 == 0) {
                            itemLayout.setBackgroundResource(R.color.cell);
                        } else {
                            itemLayout.setBackgroundResource(R.color.cell123);
                        }
                        activity.container.addView(itemLayout, layParams);
                    }
                    break;
                case 22:
                    JSONObject dataObject = null;

                    activity.loadedCount = activity.listArray.length();
                    // Only lists longer than 60 rows get the scroll listener; shorter lists are
                    // shown whole and never append.
                    if (activity.loadedCount > 60) {//显示数据过大，有限制界面显示个数
                        activity.loadedCount = 60;
                        activity.scrollView.setOnTouchListener(activity.scrollListener);
                    }
                    for (int i = 0; i < activity.loadedCount; i++) {
                        dataObject = activity.listArray.optJSONObject(i);
                        itemLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell_dynamic, null);
                        for (String fieldName : activity.fieldNames) {
                            textView = (TextView) inflater.inflate(R.layout.statistics_textview, null);
                            // A key "Price_1_2" with value 15 becomes "Price:\n15;";
                            // itemClickListener relies on this format to read the value back.
                            textView.setText(fieldName.replaceFirst("_1_[0-9]*", "") + ":\n" + dataObject.optString(fieldName) + ";");
                            itemLayout.addView(textView, contentLayParms);
                        }
                        if (activity.container.getChildCount() % 2 == 0) {
                            itemLayout.setBackgroundResource(R.color.cell);
                        } else {
                            itemLayout.setBackgroundResource(R.color.cell123);
                        }
                        activity.container.addView(itemLayout, layParams);
                        itemLayout.setOnClickListener(activity.itemClickListener);
                    }
                    break;
                // Shown when a list title returned an empty Data; both confirm and cancel close
                // the activity.
                case 23:
                    Utils.SingleButtonAlertFragment alert =
                            Utils.SingleButtonAlertFragment.newInstance("没有可提供的数据", "员工工作明细");
                    alert.setListener(new Utils.ConfirmListener() {

                        @Override
                        public void onConfirm(String name, String address) {
                            activity.finish();
                        }

                        @Override
                        public void onCancelled(String name, String address) {
                            activity.finish();
                        }
                    });
                    alert.setStyle(0, R.style.AppTheme_PopupOverlay);
                    alert.show(activity.getFragmentManager(), "AlertDialogFragment");
                    break;
                // Code 30 and any unknown code reach here and add no views.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Attached to scrollView only when more than 60 rows exist, so v is the scroll view and its
     * child is the column holding the rows.
     */
    public View.OnTouchListener scrollListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                    }
                    // The bottom is reached when the scroll offset plus visible height equals the
                    // content height; for example, content 3000 with height 1200 triggers at
                    // scrollY 1800.
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        System.out.println("滑动到了底部 ");
                        if (loadedCount < listArray.length()) {
                            LayoutInflater inflater = getLayoutInflater();
                            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Appends at most 60 rows per bottom hit: with 150 rows and 60 shown,
                            // the first hit adds 60 (to 120), the next adds 30 (to 150), after
                            // which nothing more is added.
                            int step = listArray.length() - loadedCount;
                            if (step > 60) {                            //一次最多增加60条
                                step = 60;
                            }
                            LinearLayout.LayoutParams contentLayParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10.0f);
                            for (int i = loadedCount; i < loadedCount + step; i++) {
                                JSONObject dataObject = listArray.optJSONObject(i);
                                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell_dynamic, null);
                                for (String fieldName : fieldNames) {
                                    TextView textView = (TextView) inflater.inflate(R.layout.statistics_textview, null);
                                    textView.setText(fieldName.replaceFirst("_1_[0-9]*", "") + ":\n" + dataObject.optString(fieldName) + ";");
                                    itemLayout.addView(textView, contentLayParms);
                                }
                                if (container.getChildCount() % 2 == 0) {
                                    itemLayout.setBackgroundResource(R.color.cell);
                                } else {
                                    itemLayout.setBackgroundResource(R.color.cell123);
                                }
                                container.addView(itemLayout, layParams);
                                itemLayout.setOnClickListener(itemClickListener);
                            }
                            // Advanced only after the loop, because the loop bound reads the old
                            // value.
                            loadedCount += step;
                        }
                    }
                    break;
            }
            // Returning false leaves the touch to the ScrollView, so scrolling itself keeps
            // working.
            return false;
        }
    };
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The child index is used as the listArray index, which holds only while the
            // container's children are exactly the rows added in array order.
            int index = container.indexOfChild(view);
            LinearLayout layout = (LinearLayout) view;
            // The first field view of the row; its text supplies the next screen's title.
            TextView textView = (TextView) layout.getChildAt(0);
            String buildDataWhich = textView.getText().toString();
            JSONObject dataItem = listArray.optJSONObject(index);

            Intent intent = new Intent(ShowDataActivity.this, DataSubActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Turns "Store:\nA01;" into "A01" by dropping everything up to the first newline and
            // then the trailing semicolon.
            intent.putExtra("title", buildDataWhich.replaceFirst(".*\\n", "").replaceFirst(";$", ""));
            // For this title the next screen gets a new request for the tapped employee instead of
            // the row data.
            if("员工工作统计".equals(ShowDataActivity.this.getTitle())){
                try {
                    String empId=dataItem.getString("EmpId");
                    JSONObject requestJsonObj=new JSONObject(requestData);
                    JSONObject paramJsonObj=new JSONObject(requestJsonObj.getString("Param"));
                    // Param is itself a JSON string, so it is parsed, given Mode 3 and the row's
                    // EmpId, and written back as a string; the summary row's EmpId maps to "0".
                    paramJsonObj.put("Mode",3);
                    if("合计信息".equals(empId)){
                        paramJsonObj.put("EmpId","0");
                    }else{
                        paramJsonObj.put("EmpId",empId);
                    }
                    requestJsonObj.put("Param",paramJsonObj.toString());
                    intent.putExtra("data_request",requestJsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // Other titles pass the whole row as JSON for the next screen to show.
                intent.putExtra("data", dataItem.toString());
            }
            startActivity(intent);
        }
    };
}
