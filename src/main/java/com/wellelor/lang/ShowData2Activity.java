/*
 * Loads one statistics record over the network and lists its fields as rows with alternating
 * colours. onCreate shows a loading dialog and posts a job to the application's handler. The job
 * sends the intent's request string to the stored service address, parses the returned Data object
 * and sorts its key names with Utils.UnderscoreIndexComparator. The job reports back through
 * ActivityHandler with message 20 for success or 0 for any failure; the handler dismisses the
 * dialog on either and builds rows only for 20. The static accessors give the handler and the
 * posted job access to the shared fields, and the options menu can open ShowDataActivity with a
 * rewritten request.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowData2Activity extends AppCompatActivity
{
    public String TAG = "ShowData2Activity";
    public LinearLayout statisticsLayout = null;
    /**
     * Key names of data in the sorted order the rows are shown; set only when a request succeeds.
     */
    public List<String> keys = null;
    public String dataRequest = null;
    /**
     * Set back to null once dismissed, so only the first message that arrives closes it.
     */
    public LoadingDialog loadingDialog = null;
    public JSONObject data = null;
    public ActivityHandler handler = null;

    /**
     * Holds the activity weakly, so a message that arrives after the activity has been collected
     * is dropped instead of touching it.
     */
    public static class ActivityHandler extends Handler
    {
        public WeakReference<ShowData2Activity> activityRef = null;

        public ActivityHandler(ShowData2Activity activity)
        {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            ShowData2Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Runs for every message code, so failures sent as 0 also clear the dialog.
            if(getLoadingDialog(activity) != null)
            {
                getLoadingDialog(activity).dismiss();
                setLoadingDialog(activity, null);
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            switch(msg.what)
            {
                case 20:
                    for (String key : (List<String>) getKeys(activity))
                    {
                        LinearLayout cellLayout = (LinearLayout) inflater.inflate(R.layout.statistics_cell, null);
                        TextView title = (TextView) cellLayout.findViewWithTag("title");
                        TextView context = (TextView) cellLayout.findViewWithTag("context");

                        context.setText(getData(activity).optString(key));
                        // Strips a trailing underscore-and-digits suffix, e.g. "Sales_12" is shown
                        // as "Sales"; "Sales_" also becomes "Sales" because the digit run may be
                        // empty.
                        title.setText(key.replaceFirst("_[0-9]*$", ""));

                        // The colour depends on how many rows were already added: the first row (0
                        // children) gets cell, the second gets cell123, and they keep alternating.
                        if (getStatisticsLayout(activity).getChildCount() % 2 == 0)
                        {
                            cellLayout.setBackgroundResource(R.color.cell);
                        }
                        else
                        {
                            cellLayout.setBackgroundResource(R.color.cell123);
                        }

                        getStatisticsLayout(activity).addView(cellLayout, params);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_data2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        handler = new ActivityHandler(this);
        statisticsLayout = (LinearLayout) findViewById(R.id.statistics_data1);
        final LangApplication app = (LangApplication) getApplication();
        Intent intent = getIntent();

        if (intent != null)
        {
            loadingDialog = LoadingDialog.show(this);

            setTitle(intent.getStringExtra("title"));

            dataRequest = intent.getStringExtra("data_request");
            new StringBuilder().append("请求时间").append(dataRequest);

            // The request runs in the posted job, not in onCreate; the data and keys it sets are
            // read by the handler only after message 20 is sent.
            app.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), getDataRequest(ShowData2Activity.this));

                        if(result != null)
                        {
                            // The response carries a State flag, its payload as JSON text in Data,
                            // and an error text in Msg.
                            if(result.getBoolean("State"))
                            {
                                setData(ShowData2Activity.this, new JSONObject(result.getString("Data")));

                                JSONArray key1= getData(ShowData2Activity.this).names();
                                setKeys(ShowData2Activity.this, new ArrayList<String>());

                                // names() gives null for an object with no keys, which leaves keys
                                // empty, so message 20 then adds no rows.
                                for (int i = 0; key1 != null && i < key1.length(); i++)
                                {
                                    getKeys(ShowData2Activity.this).add(key1.getString(i));
                                }

                                Collections.sort(getKeys(ShowData2Activity.this), new Utils.UnderscoreIndexComparator());

                                getHandler(ShowData2Activity.this).sendEmptyMessage(20);
                            }
                            else
                            {
                                getHandler(ShowData2Activity.this).sendEmptyMessage(0);
                                Toast.makeText(ShowData2Activity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(ShowData2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            getHandler(ShowData2Activity.this).sendEmptyMessage(0);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        getHandler(ShowData2Activity.this).sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The detail menu is offered only when the title passed in the intent equals this literal.
        if("我的提成".equals(getTitle()))
        {
            getMenuInflater().inflate(R.menu.search_detail, menu);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();

        if (id == R.id.action_detail)
        {
            try
            {
                // Rewrites the request this screen used: the top-level Mode is replaced, and the
                // nested Param, itself JSON text, is parsed, given blank cloud credentials, Mode 2
                // and an EmpId copied from its OperateUser, then stored back as text.
                JSONObject param = new JSONObject(getDataRequest(this));
                param.put("Mode", "YuanGongGongZuoTongJi");

                JSONObject param1 = new JSONObject(param.getString("Param"));
                param1.put("CloudUser", "");
                param1.put("CloudPasswd", "");
                param1.put("Mode", 2);
                param1.put("EmpId", param1.getString("OperateUser"));
                param.put("Param", param1.toString());

                Intent intent = new Intent(this, ShowDataActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", "员工工作明细");
                intent.putExtra("data_request", param.toString());
                startActivity(intent);
            }
            catch (JSONException e)
            {
                // A malformed request or a Param without OperateUser ends here; the item is still
                // reported as handled and no screen opens.
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        finish();

        return super.onSupportNavigateUp();
    }

    /**
     * Static accessors over the instance fields, used by the handler and the posted job; they do
     * no null checks, so getKeys and getData return null before a successful response.
     */
    public static JSONObject getData(ShowData2Activity activity)
    {
        return activity.data;
    }
    public static ActivityHandler getHandler(ShowData2Activity activity)
    {
        return activity.handler;
    }
    public static List getKeys(ShowData2Activity activity)
    {
        return activity.keys;
    }
    public static LoadingDialog getLoadingDialog(ShowData2Activity activity)
    {
        return activity.loadingDialog;
    }
    public static String getDataRequest(ShowData2Activity activity)
    {
        return activity.dataRequest;
    }
    public static LinearLayout getStatisticsLayout(ShowData2Activity activity)
    {
        return activity.statisticsLayout;
    }
    public static void setData(ShowData2Activity activity, JSONObject data)
    {
        activity.data = data;
    }
    public static void setKeys(ShowData2Activity activity, List keys)
    {
        activity.keys = keys;
    }
    public static void setLoadingDialog(ShowData2Activity activity, LoadingDialog loadingDialog)
    {
        activity.loadingDialog = loadingDialog;
    }
}
