/*
 * Shows a list of service records fetched from a remote service; tapping a row reveals two
 * buttons, one to view that record's history and one to write a new entry. onCreate builds the
 * adapter over the shared items list and posts a list request to the application's handler. The
 * response fills items, and message 1 to ActivityHandler dismisses the loading dialog and
 * refreshes the list. The write button opens EditDialogFragment, whose OK button calls
 * submitContent with the row position; that posts a second request and sends message 2 with the
 * server's text, which the handler shows as an alert. Each request sets loadingDialog and the
 * handler clears it.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：查看健康档案Activity
 */
public class HealthDataActivity extends AppCompatActivity {
    /**
     * Binds each map's "title" value to the row's health_content view; it wraps items directly, so
     * changes to items show only after notifyDataSetChanged in the handler.
     */
    public SimpleAdapter adapter = null;
    /**
     * Rows keyed by "title", "CashId" and "CardId", filled by the request in onCreate and read by
     * position in the button listeners and in submitContent.
     */
    public List<Map<String, String>> items = null;
    public LangApplication app = null;
    public LoadingDialog loadingDialog = null;
    /**
     * Every button layout that has had listeners attached; it serves both to avoid attaching them
     * twice and to collapse all of them when scrolling stops.
     */
    public List<LinearLayout> openedLayouts = null;
    /**
     * Receives message 1 after the list request and message 2 after a submit.
     */
    public ActivityHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // 初始化健康档案的List
        ListView listView = (ListView) findViewById(R.id.health_list);
        items = new ArrayList<Map<String, String>>();
        // 当前打开的健康档案的控件集合
        openedLayouts = new ArrayList<LinearLayout>();

        // Each row inflates health_opreate, which holds the text view and the hidden
        // health_linearlayout with the two buttons.
        adapter = new SimpleAdapter(this, items, R.layout
                .health_opreate, new String[]{"title"}, new
                int[]{R.id.health_content});
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Once scrolling comes to rest, every layout ever opened is hidden, so buttons
                // opened before the scroll do not stay visible.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    for (LinearLayout linearLayout : openedLayouts) {
                        if (linearLayout.getVisibility() == View.VISIBLE) {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // 健康档案项的点击事件，打开浏览、编辑按钮
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int
                    position, long id) {
                final LinearLayout linearLayout = (LinearLayout) view
                        .findViewById(R.id.health_linearlayout);
                // A click on an open row only closes it; a click on a closed row opens it and
                // continues to the listener setup.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setVisibility(View.GONE);
                    return;
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                // 防止重复添加监听器
                if (!openedLayouts.contains(linearLayout)) {
                    Button btnLook = (Button) linearLayout.findViewById(R.id
                            .health_look);
                    Button btnWrite = (Button) linearLayout.findViewById(R.id
                            .health_write);

                    // 浏览按钮的监听器：跳转到浏览健康档案Activity
                    btnLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The CardId is handed over as an intent extra, and
                            // HealthDataHistoryActivity uses it to request that card's entries.
                            String CardId = items.get(position).get("CardId");
                            Intent intent = new Intent();
                            intent.setClass(HealthDataActivity.this,
                                    HealthDataHistoryActivity.class);
                            intent.putExtra("CardId", CardId);
                            startActivity(intent);
                        }
                    });

                    // 编辑按钮的监听器：打开编辑健康档案的编辑框
                    btnWrite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditDialogFragment editDialogFragment = new
                                    EditDialogFragment();
                            // setup has to run before show, because onActivityCreated dismisses
                            // the dialog when parent is still null.
                            editDialogFragment.setup(HealthDataActivity.this,
                                    position);
                            editDialogFragment.setStyle(DialogFragment
                                            .STYLE_NORMAL, R.style
                                    .AppTheme_PopupOverlay);
                            editDialogFragment.show(getFragmentManager(),
                                    "edit");
                        }
                    });
                    openedLayouts.add(linearLayout);
                }
            }
        });

        app = (LangApplication) getApplication();
        handler = new ActivityHandler(this);

        // Shown before posting so that the handler's message 1 can dismiss it when the request
        // finishes.
        loadingDialog = LoadingDialog.show(HealthDataActivity.this);

        // The request nests JSON strings: the outer object has Mode HealthyArchives, its Param is
        // the text of an inner object, and that object's Param is a hand-built JSON string of the
        // stored operator fields.
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 获取健康档案列表
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("Mode", "HealthyArchives");

                    JSONObject param = new JSONObject();
                    param.put("Mode", "GetComposewriteList");
                    // Missing preferences become empty strings, so with nothing stored the value
                    // is an object whose four fields are all "".
                    String paramStr = "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "")
                            + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "")
                            + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "")
                            + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "") + "\"}";
                    param.put("Param", paramStr);
                    jsonObject.put("Param", param.toString());

                    // The service address also comes from preferences; a null result is reported
                    // as a network error.
                    JSONObject jsonResult = Utils.doGet(app.getPrefs().getString
                            ("service_address", ""), jsonObject
                            .toString());
                    if (null != jsonResult) {
                        // 处理查询结果，组合成SimpleAdapter需要的数据
                        boolean state = jsonResult.getBoolean("State");
                        if (state) {
                            String resultData = jsonResult.getString("Data");
                            // An empty Data string leaves the current items untouched; otherwise
                            // the old rows are cleared and rebuilt from the array.
                            if (!resultData.equals("")) {
                                if (items.size() != 0) {
                                    items.clear();
                                }
                                JSONArray jsonArray = new JSONArray(resultData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray
                                            .optJSONObject(i);
                                    Map<String, String> item = new HashMap<String, String>();

                                    String CashTime = jsonObject1.optString
                                            ("CashTime");
                                    String Name = jsonObject1.optString("Name");
                                    String Sex = jsonObject1.optString("Sex");
                                    String ServiceName = jsonObject1
                                            .optString("ServiceName");
                                    String CashId = jsonObject1.optString
                                            ("CashId");
                                    String CardId = jsonObject1.optString
                                            ("CardId");
                                    // The title spans two lines: CashTime, then the name with one
                                    // honorific when Sex equals 男 and the other for any other
                                    // value, followed by the service name; for Name X and Sex 男
                                    // the second line starts X先生.
                                    item.put("title", CashTime + "\n"
                                            + Name + (Sex.equals("男") ? "先生" : "女士")
                                            + "接受过您的" + ServiceName + "服务");
                                    // CashId and CardId are not displayed; they are kept for the
                                    // history screen and for submitContent.
                                    item.put("CashId", CashId);
                                    item.put("CardId", CardId);
                                    items.add(item);
                                }
                            }
                        } else {
                            Toast.makeText(HealthDataActivity.this, jsonResult
                                    .getString("Msg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(HealthDataActivity.this, "网络错误", Toast
                                .LENGTH_SHORT).show();
                    }
                    // Sent after success, failure and network error alike, so the dialog closes in
                    // each case; a JSONException jumps to the catch before this line, and then no
                    // message is sent.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing on Up returns to whichever screen started this one.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * 方法功能描述：提交健康档案内容
     */
    public void submitContent(final String content, int position) {
        Map<String, String> item = items.get(position);
        final String CashId = item.get("CashId");
        final String CardId = item.get("CardId");

        // 写入健康档案
        loadingDialog = LoadingDialog.show(this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("Mode", "HealthyArchives");

                    JSONObject param = new JSONObject();
                    param.put("Mode", "Composewrite");
                    // CashId is inserted without quotes, so it is sent as a bare JSON value, while
                    // CardId is quoted; Content goes through JSONObject.quote, so a typed a"b
                    // becomes "a\"b" and the string stays valid JSON.
                    String paramStr = "{\"OperateUser\":\"" + app.getPrefs().getString("emp_Id", "")
                            + "\",\"OperatePhone\":\"" + app.getPrefs().getString("emp_phone", "")
                            + "\",\"OperatePwd\":\"" + app.getPrefs().getString("emp_password", "")
                            + "\",\"OperateCloud\":\"" + app.getPrefs().getString("emp_cloud", "")
                            + "\",\"CashId\":" + CashId
                            + ",\"CardId\":\"" + CardId
                            + "\",\"Content\":" + JSONObject.quote(content) + "}";

                    param.put("Param", paramStr);
                    jsonObject.put("Param", param.toString());

                    JSONObject jsonResult = Utils.doGet(app.getPrefs().getString
                            ("service_address", ""), jsonObject
                            .toString());
                    // obtainMessage ties the message to this handler with what set to 2; obj
                    // carries the server's Msg text or the network error text for the alert.
                    Message msg = handler.obtainMessage(2);
                    if (null != jsonResult) {
                        // 取出服务器返回的提示信息
                        String ResultMsg = jsonResult.getString("Msg");
                        msg.obj = ResultMsg;
                    } else {
                        msg.obj = "网络错误";
                    }
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive; it
     * is created in onCreate, and its no-argument constructor binds it to that thread's looper, so
     * handleMessage runs there.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<HealthDataActivity> activityRef = null;

        /**
         * 方法功能描述：构造函数
         *
         * @param activity activity
         */
        public ActivityHandler(HealthDataActivity activity) {
            super();
            activityRef = new WeakReference<HealthDataActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 获取Handler所属的Activity引用
            HealthDataActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 关闭正在加载的对话框
            if (null != activity.loadingDialog) {
                // The dialog is dismissed before the switch, so every message, whatever its what
                // value, closes the current loading dialog.
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            switch (msg.what) {
                case 1:
                    // 刷新健康档案列表
                    activity.adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The alert shows whichever text submitContent put in obj.
                    Utils.showAlert("健康档案", (String) msg.obj, activity
                            .getFragmentManager());
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Text entry dialog for one row; parent and position are only set through setup, which the
     * write button calls before show.
     */
    public static class EditDialogFragment extends DialogFragment {
        public EditText contentEdit = null;
        public Button okButton = null;
        public Button cancelButton = null;
        public HealthDataActivity parent = null;
        public int position;

        public void setup(HealthDataActivity parent, int position) {
            this.parent = parent;
            this.position = position;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A dialog restored by the system had no setup, so it closes itself.
            if (parent == null) {
                dismiss();
                return;
            }

            getDialog().setTitle("健康档案");
            // contentEdit and the buttons were assigned in onCreateView, which runs before
            // onActivityCreated, so they are set here.
            contentEdit.setHint("请输入档案内容");

            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable
        ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.edit_dialogue,
                    container, false);
            view.setAccessibilityDelegate(Utils.delegate);

            contentEdit = (EditText) view.findViewById(R.id
                    .edit_dialogue_edittext);

            okButton = (Button) view.findViewById(R.id.edit_button_ok);
            cancelButton = (Button) view.findViewById(R.id.edit_button_cancel);

            return view;
        }

        /**
         * One listener serves both buttons and tells them apart by view id.
         */
        public View.OnClickListener clickListener = new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.edit_button_ok) {
                    String content = contentEdit.getText().toString();
                    // Only a zero length is rejected, so text of just spaces is submitted; on
                    // empty text the dialog stays open and shows the error.
                    if (content.length() == 0) {
                        contentEdit.setError("请输入内容");
                        Toast.makeText(parent, "请输入内容", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    } else {
                        parent.submitContent(content, position);
                    }
                }
                // Cancel and a submitted OK both end here and close the dialog.
                EditDialogFragment.this.dismiss();
            }
        };
    }
}
