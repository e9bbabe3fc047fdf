/*
 * Shows the bell records of one bill as a list and lets the user correct a record's count and
 * amount. onCreate fetches the records over HTTP, and both request callbacks post message 10 to
 * ChangeHandler, which dismisses the loading dialog and fills the adapter's item maps. Tapping a
 * row opens ChangeDialogFragment with that row's count, amount and id. A changed submit calls
 * alterBellRecord, whose success posts message 12 carrying the server text. The static source
 * value and enable flags decide whether the dialog's fields can be edited.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.JsonArray;

import app.util.ToastUtils;
import callback.ResponseCallback;
import http.HttpClient;
import config.ConfigLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellChangeActivity extends AppCompatActivity {
    public LangApplication app = null;
    public LoadingDialog loadingDialog = null;
    public SimpleAdapter adapter = null;
    /**
     * Backing list of the adapter; each map holds the three display strings plus an "Id" entry
     * that packs count, amount and record id.
     */
    public List<Map<String, String>> items = null;
    /**
     * Created in onCreate, so it runs on the thread that created the screen; network callbacks
     * post to it rather than updating the list themselves.
     */
    public ChangeHandler handler = null;
    /**
     * Raw records from the fetch; stays null when the fetch fails, returns null or can't be
     * reparsed, and then no rows are added.
     */
    public JSONArray bellRecords = null;
    public List<Integer> recordIds = null;
    /**
     * Static so the static ChangeDialogFragment can read it without an instance; every new
     * activity overwrites it from the "source" extra, default 0.
     */
    public static int source = 0;
    public String billId = null;

    /**
     * Set by the config loads in onCreate; being static, they keep their last values across
     * activity instances until a load callback changes them.
     */
    public static boolean countEnabled = false;
    public static boolean amountEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_change);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        source = intent.getIntExtra("source", 0);

        handler = new ChangeHandler(this);

        app = (LangApplication) getApplication();

        ListView listView = (ListView) findViewById(R.id.bell_change_list);

        items = new ArrayList<>();
        // The from and to arrays pair map keys with cell views in order: name, count, amount; the
        // "Id" key is never displayed.
        adapter = new SimpleAdapter(BellChangeActivity.this, items, R.layout.bell_change_list_cell,
                new String[]{"name", "count", "amount"},
                new int[] {R.id.cell_change_emp_name, R.id.cell_change_bell_count, R.id.cell_change_bell_amount});

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map map = items.get(i);
                String data = (String) map.get("Id");
                // arr is [count, amount, record id] as packed by ChangeHandler, e.g. "2-120-37"
                // gives count "2", amount "120" and id "37".
                String[] arr = data.split("-");

                ChangeDialogFragment dialogFragment = new ChangeDialogFragment();

                dialogFragment.init(BellChangeActivity.this, arr[0], arr[1], arr[2]);
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                dialogFragment.show(getSupportFragmentManager(), "ChangeDialogue");
            }
        });

        Intent intent1 = getIntent();
        if (intent1 != null) {
            recordIds = new ArrayList<>();
            try {
                // Each element of the "ids" JSON array must be an object with an integer Id; a
                // malformed entry stops parsing and keeps the ids read before it.
                JSONArray array = new JSONArray(intent1.getStringExtra("ids"));
                int i;
                for (i = 0; i < array.length(); i ++) {
                    JSONObject object = array.getJSONObject(i);
                    recordIds.add(object.getInt("Id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Dismissed by ChangeHandler on the first message it handles, whatever its code.
            loadingDialog = LoadingDialog.show(this);

            final HashMap<String, Object> params = new HashMap<>();
            // Request body: the mode extra (default 1) and the bill number from the billId extra.
            params.put("Mode", getIntent().getIntExtra("mode", 1));
            billId = getIntent().getStringExtra("billId");
            params.put("BillNo", billId);

            final String url = "http://server.example/AppApi/Api/GetBellCheckoutData";

            // Both outcomes post message 10, so the loading dialog closes even on failure; with no
            // records stored the handler adds no rows.
            HttpClient.post(getApplicationContext(), url, params, new ResponseCallback<JsonArray>(getApplicationContext()) {


                @Override
                public void onFailure(Throwable throwable, int i, String s) {
                    handler.sendEmptyMessage(10);
                }

                @Override
                public void onSuccess(JsonArray jsonArray, int i, String s) {
                    if (jsonArray != null) {
                        try {
                            // Reparses the Gson array's JSON text into the org.json array that
                            // ChangeHandler reads; a parse error leaves bellRecords null.
                            bellRecords = new JSONArray(jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(10);
                }

            });
        }

        ConfigLoader configLoader = new ConfigLoader(this);
        // Each config key sets one static flag; the dialog reads countEnabled when source is 0 and
        // amountEnabled when source is 1.
        configLoader.load("3026", new ConfigLoader.ConfigCallback() {
            @Override
            public void onDisabled(String s, int i, String s1) {
                countEnabled = false;
            }

            @Override
            public void onEnabled(String s, int i, String s1) {
                countEnabled = true;
            }
        });

        new ConfigLoader(this).load("3027", new ConfigLoader.ConfigCallback() {
            @Override
            public void onDisabled(String s, int i, String s1) {
                amountEnabled = false;
            }

            @Override
            public void onEnabled(String s, int i, String s1) {
                amountEnabled = true;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen on the toolbar up arrow, then defers to the default handling.
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * Static and holding the activity only weakly, so queued messages don't keep a finished
     * activity alive; a message arriving after it is collected is dropped.
     */
    public static class ChangeHandler extends Handler {
        public WeakReference<BellChangeActivity> activityRef = null;

        public ChangeHandler(BellChangeActivity activity) {
            activityRef = new WeakReference<BellChangeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BellChangeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Runs before the switch so that every code, including 15 from a failed alter request,
            // closes the loading dialog.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }

            switch (msg.what) {
                case 10: {
                    // Rows are appended, not replaced, onto whatever items already holds.
                    if (activity.bellRecords != null) {
                        try {
                            String name;
                            String count;
                            String amount;
                            for (int i = 0; i < activity.bellRecords.length(); i ++) {
                                JSONObject object = activity.bellRecords.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();

                                // Count and amount go through the shared decimal format before
                                // display; these formatted strings are what the dialog later
                                // compares to spot edits.
                                count = Utils.decimalFormat.format(object.getDouble("ClockQty"));
                                amount = Utils.decimalFormat.format(object.getDouble("Amount"));

                                name = "员工:" + object.getString("empName") + "      服务项目:" + object.getString("serName");
                                map.put("name", name);
                                final String count1 = "钟数:" + count;
                                map.put("count", count1);
                                map.put("amount", "金额:" + amount);

                                // count, amount and record id, split again when an item is clicked
                                map.put("Id", "" + count + "-" + amount + "-" + object.getInt("Id"));

                                activity.items.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the loop even when a JSONException cut it short, so rows
                        // built before the bad record still appear.
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                }

                case 12: {
                    // msg.obj is the server text passed by alterBellRecord's success callback.
                    String msgStr = (String)msg.obj;

                    Utils.SingleButtonAlertFragment alertFragment = Utils.SingleButtonAlertFragment.newInstance(msgStr, "修改钟数");
                    alertFragment.setListener(new Utils.ConfirmListener() {
                        @Override
                        public void onConfirm(String title, String msg) {
                            // Only a message containing the success text sets result 1000 and
                            // closes the screen; any other text leaves the screen open.
                            if (msg.contains("修改成功")) {
                                activity.setResult(1000);
                                activity.finish();
                            }
                        }

                        @Override
                        public void onCancelled(String title, String msg) {

                        }
                    });
                    alertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    alertFragment.show(activity.getFragmentManager(), "AlertDialogFragment");

                    break;
                }


                // Codes other than 10 and 12, such as 15, only get the dialog dismissal above.
                default:
                    super.handleMessage(msg);
            }
        }
    }



    /**
     * Edits one record. Its state comes only from init(), so callers must call init before showing
     * it; one that the system restores without it closes itself.
     */
    public static class ChangeDialogFragment extends DialogFragment {
        /**
         * Set only by init; null means the fragment was recreated without it.
         */
        public BellChangeActivity owner = null;
        public EditText countEdit = null;
        public EditText amountEdit = null;
        public Button submitButton = null;
        public Button cancelButton = null;
        public String recordId = null;

        /**
         * Formatted values from the tapped row; submit sends a request only if an edited field
         * differs from them as text.
         */
        public String originalCount = null;
        public String originalAmount = null;
        /**
         * Amount per unit of count, derived in onActivityCreated and used to refill the amount
         * whenever the count changes.
         */
        public double unitPrice = 0.0;
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.change_cancel: {
                        dismiss();
                        break;
                    }

                    case R.id.change_submit: {
                        String countStr = countEdit.getEditableText().toString();
                        String amountStr = amountEdit.getEditableText().toString();
                        // Each field must pass Utils.isDecimal; the first failing one gets focus,
                        // an error mark and a toast, and nothing is sent.
                        if (!Utils.isDecimal(countStr)) {
                            countEdit.requestFocus();
                            countEdit.setError("钟数设置错误");
                            Toast.makeText(getOwner(), "钟数设置错误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!Utils.isDecimal(amountStr)) {
                            amountEdit.requestFocus();
                            amountEdit.setError("金额设置错误");
                            Toast.makeText(getOwner(), "金额设置错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The comparison is by string, so retyping "2" as "2.0" counts as a change
                        // and sends a request.
                        if (!countStr.equals(originalCount) || !amountStr.equals(originalAmount)) {
                            final BellChangeActivity owner = getOwner();
                            owner.alterBellRecord(countStr, amountStr, recordId);

                        }
                        // The dialog closes whether or not a request was sent; results come back
                        // through the activity's handler.
                        dismiss();
                        break;
                    }
                }
            }
        };

        private BellChangeActivity getOwner() {
            return owner;
        }

        /**
         * The row's count and amount serve both as the initial field text and as the originals for
         * the change check on submit.
         */
        public void init(BellChangeActivity owner, String count, String amount, String recordId) {
            this.owner = owner;
            this.recordId = recordId;
            originalCount = count;
            originalAmount = amount;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bell_change_dialogue, container, false);

            view.setAccessibilityDelegate(Utils.delegate);

            countEdit = (EditText) view.findViewById(R.id.bell_change_count_edit);
            amountEdit = (EditText) view.findViewById(R.id.bell_change_amount_edit);
            submitButton = (Button) view.findViewById(R.id.change_submit);
            cancelButton = (Button) view.findViewById(R.id.change_cancel);

            // Both fields are disabled together: source 0 checks countEnabled, source 1 checks
            // amountEnabled, and any other source leaves them editable.
            if (source == 0) {
                if (!countEnabled) {
                    amountEdit.setEnabled(false);
                    countEdit.setEnabled(false);
                }
            }

            if (source == 1) {
                if (!amountEnabled) {
                    amountEdit.setEnabled(false);
                    countEdit.setEnabled(false);
                }
            }

            countEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each count change rewrites the amount as unitPrice times count, e.g.
                    // unitPrice 60 and count 3 give "180.0"; input that fails to parse, such as an
                    // empty field, leaves the amount as it was.
                    try {
                        double count = Double.parseDouble(countEdit.getText().toString());
                        double amount = unitPrice * count;

                        amountEdit.setText("" + amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return view;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (owner == null) {
                dismiss();
                return;
            }

            submitButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);

            getDialog().setTitle("修改钟数");

            // Order matters: setting the count fires the watcher while unitPrice is still 0.0,
            // writing "0.0" into the amount; the next line puts the original amount back.
            countEdit.setText(originalCount);
            amountEdit.setText(originalAmount);
            // Derived from the original strings, e.g. amount 120 and count 2 give 60; both must
            // parse as numbers or this throws.
            unitPrice = Double.parseDouble(originalAmount) / Double.parseDouble(originalCount);

            LangApplication app = (LangApplication) getActivity().getApplication();
            countEdit.setOnTouchListener(app.clearOnTouch);
            amountEdit.setOnTouchListener(app.clearOnTouch);
        }
    }

    /**
     * Sends the edited values for one record and shows its own loading dialog, which ChangeHandler
     * dismisses when message 12 or 15 arrives.
     */
    public void alterBellRecord(String count, String amount, String id) {
        loadingDialog = LoadingDialog.show(this);

        final HashMap<String, Object> params = new HashMap<>();
        params.put("Id", id);
        params.put("Qty", count);
        params.put("Amount", amount);

        final String url = "http://server.example/AppApi/Api/AlterBellData";

        HttpClient.post(getApplicationContext(), url, params, new ResponseCallback<JsonArray>(getApplicationContext()) {

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                // Shows the failure text, then posts 15 only so the handler closes the loading
                // dialog.
                ToastUtils.show(BellChangeActivity.this.getApplicationContext(), s);
                handler.sendEmptyMessage(15);
            }

            @Override
            public void onSuccess(JsonArray jsonArray, int i, String s) {
                // The server's message text travels in msg.obj to case 12, which judges success by
                // its content.
                Message message = BellChangeActivity.this.handler.obtainMessage(12);
                message.obj = s;

                handler.sendMessage(message);
            }
        });
    }

    /**
     * Static accessors that read or write the named fields of a given activity; getSource returns
     * the shared static value.
     */
    public static int getSource() {
        return source;
    }

    public static LoadingDialog getLoadingDialog(final BellChangeActivity activity) {
        return activity.loadingDialog;
    }

    public static void setLoadingDialog(final BellChangeActivity activity, final LoadingDialog loadingDialog) {
        activity.loadingDialog = loadingDialog;
    }

    public static ChangeHandler getHandler(final BellChangeActivity activity) {
        return activity.handler;
    }

    public static JSONArray getBellRecords(final BellChangeActivity activity) {
        return activity.bellRecords;
    }

    public static void setBellRecords(final BellChangeActivity activity, final JSONArray bellRecords) {
        activity.bellRecords = bellRecords;
    }

    public static List getItems(final BellChangeActivity activity) {
        return activity.items;
    }

    public static SimpleAdapter getAdapter(final BellChangeActivity activity) {
        return activity.adapter;
    }
}
