/*
 * Shows one question passed in the starting intent, loads its replies from the configured service
 * and lets the user post a new reply. loadReplies and sendAnswer each open a loading dialog and
 * post a request to the application's handler. Results return to AnswerHandler as code 1 (replies
 * parsed into the replies field), 2 (the send result message in obj) or 3 (failure). Code 1
 * rebuilds the items list behind the list adapter, sorted by time. Code 2 shows the server message
 * and, on the success text, clears the input and reloads. questionId must be set before either
 * request runs.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends AppCompatActivity {
    public LoadingDialog loadingDialog = null;
    public AnswerHandler handler = null;
    /**
     * Last parsed reply array, written by loadReplies and read by the handler; it keeps its
     * previous value when the server returns empty Data or an error.
     */
    public JSONArray replies = null;
    public LangApplication app = null;
    public EditText answerEdit = null;
    public String questionId = null;
    public ListView answerList = null;
    public SimpleAdapter adapter = null;
    /**
     * The same list the adapter was built on; the handler clears and refills it in place, so it
     * must not be replaced with a new list.
     */
    public List<Map<String,String>> items = null;
    /**
     * Orders rows by their sordTime key, ascending. Dashes, colons and whitespace are removed and
     * the remaining digits are compared as one number, so stamps in one fixed layout sort in time
     * order. Each map needs a sordTime that is only digits after stripping, or parsing throws.
     */
    public static class TimeComparator implements Comparator<Map<String, String>> {

        @Override
        public int compare(Map<String, String> lhs, Map<String, String> rhs) {
            String lhsDate = lhs.get("sordTime");
            String rhsDate = rhs.get("sordTime");
            lhsDate = lhsDate.replaceAll("[-:\\s]","");
            rhsDate = rhsDate.replaceAll("[-:\\s]","");
            double lhsDouble = Double.parseDouble(lhsDate);
            double rhsDouble = Double.parseDouble(rhsDate);
            // The double difference is folded to -1, 0 or 1; for example 20 against 15 gives 5, so
            // 1.
            double result = lhsDouble - rhsDouble;
            if(result>0){
                return 1;
            }else if(result==0){
                return 0;
            }
            return -1;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // add back arrow to toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Built before loadReplies runs at the end of onCreate, since the request reports back
        // through it.
        handler = new AnswerHandler(this);
        app = (LangApplication)getApplication();
        answerList = (ListView) findViewById(R.id.answer_list);
        items = new ArrayList<>();
        // Maps each row's content and time keys to the row's two text views; sordTime is kept in
        // the map only for sorting.
        adapter = new SimpleAdapter(this,
                items,
                R.layout.backcell,
                new String[]{"content","time"},
                new int[]{R.id.back_cell_text,R.id.back_time});
        answerList.setAdapter(adapter);
        TextView title = (TextView) findViewById(R.id.answer_title);
        TextView from = (TextView) findViewById(R.id.answer_time);
        TextView content = (TextView) findViewById(R.id.answer_from);
        answerEdit = (EditText) findViewById(R.id.answer_edit);
        answerEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN so one Enter press sends once, and returns true so
                // Enter is not passed on to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()== KeyEvent.ACTION_DOWN){
                    String answer = answerEdit.getText().toString();
                    sendAnswer(answer);
                    return true;
                }
                return false;
            }
        });
        Button sendButton = (Button) findViewById(R.id.answer_send);
        sendButton.setOnClickListener(sendListener);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("question_title"));
        title.setText(intent.getStringExtra("question_from")+"说:");
        from.setText("发布于:"+intent.getStringExtra("question_time"));
        content.setText(intent.getStringExtra("question_content"));
        // Appended unquoted as Id in both requests, so it is expected to be numeric text;
        // loadReplies runs only after it is set.
        questionId = intent.getStringExtra("question_id");
        loadReplies();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String answer = answerEdit.getText().toString();
            sendAnswer(answer);
        }
    };

    // Escapes text for a JSON string that is itself nested inside another JSON string
    private static String escapeNested(String text) {
        // Quotes twice, stripping the outer quotes each time: a"b becomes "a\"b", then a\"b, then
        // "a\\\"b", returning a\\\"b, which comes back as a"b after two rounds of decoding.
        String once = JSONObject.quote(text);
        once = once.substring(1, once.length() - 1);
        String twice = JSONObject.quote(once);
        return twice.substring(1, twice.length() - 1);
    }

    public void sendAnswer(final String answer){
       // Only the empty string is rejected; text made of spaces is still sent.
       if(answer.isEmpty()){
           answerEdit.setError("请输入内容");
           Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
           return;
       }
       loadingDialog = LoadingDialog.show(this);
       app.getHandler().post(new Runnable() {
           @Override
           public void run() {
               try {
                   // The request has three layers. The outer object has Mode Asking, and its Param
                   // is the text of an inner object with Mode AskingReply, whose own Param is a
                   // string holding the reply fields. The builder writes the inner two layers by
                   // hand, and put escapes the whole text once more for the outer layer.
                   JSONObject postObj = new JSONObject();
                   postObj.put("Mode", "Asking");
                   StringBuilder builder = new StringBuilder("{\"Mode\":\"AskingReply\",\"Param\":\"");
                   builder.append("{\\\"OperateUser\\\":\\\"")
                           .append(app.getPrefs().getString("emp_Id", ""))
                           .append("\\\",\\\"OperatePhone\\\":\\\"")
                           .append(app.getPrefs().getString("emp_phone", ""))
                           .append("\\\",\\\"OperatePwd\\\":\\\"")
                           .append(app.getPrefs().getString("emp_password", ""))
                           .append("\\\",\\\"OperateCloud\\\":\\\"")
                           .append(app.getPrefs().getString("emp_cloud", ""))
                           .append("\\\",\\\"Id\\\":").append(questionId)
                           .append(",\\\"Mode\\\":").append(1)
                           .append(",\\\"Content\\\":\\\"")
                           .append(escapeNested(answer))
                           .append("\\\"}\"}");
                   postObj.put("Param", builder.toString());
                   JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), postObj.toString());
                   // Any non-null result goes to code 2 with its Msg, whatever State is; the
                   // dialog text then decides whether to reload.
                   if (result != null) {
                       Message m = handler.obtainMessage(2);
                       m.obj = result.getString("Msg");
                       handler.sendMessage(m);
                   } else {
                       Toast.makeText(AnswerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                       // Code 3 only closes the loading dialog.
                       handler.sendEmptyMessage(3);
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   handler.sendEmptyMessage(3);
               }
           }
       });
    }

    public void loadReplies(){
        loadingDialog = LoadingDialog.show(this);
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject postObj = new JSONObject();
                    postObj.put("Mode", "Asking");
                    StringBuilder builder = new StringBuilder("{\"Mode\":\"AskingReplyList\",\"Param\":\"");
                    builder.append("{\\\"OperateUser\\\":\\\"")
                            .append(app.getPrefs().getString("emp_Id", ""))
                            .append("\\\",\\\"OperatePhone\\\":\\\"")
                            .append(app.getPrefs().getString("emp_phone", ""))
                            .append("\\\",\\\"OperatePwd\\\":\\\"")
                            .append(app.getPrefs().getString("emp_password", ""))
                            .append("\\\",\\\"OperateCloud\\\":\\\"")
                            .append(app.getPrefs().getString("emp_cloud", ""))
                            .append("\\\",\\\"Id\\\":").append(questionId)
                            .append("}\"}");
                    postObj.put("Param", builder.toString());
                    JSONObject result = Utils.doGet(app.getPrefs().getString("service_address", ""), postObj.toString());
                    if (result != null) {
                        if (result.getBoolean("State")) {
                            String repliesStr = result.getString("Data");
                            // Empty Data leaves replies at its previous value, so the list is not
                            // cleared.
                            if (!("".equals(repliesStr))) {
                                replies = new JSONArray(repliesStr);
                            }
                        } else {
                            Toast.makeText(AnswerActivity.this, result.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AnswerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    // Sent after success, a server error and a network error alike, so the dialog
                    // is closed in each case. With no new data, code 1 redraws from the old
                    // replies, or does nothing if none have loaded yet.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Holds the activity weakly; messages for an activity that is already gone are dropped.
     */
    public static class AnswerHandler extends Handler{
        public WeakReference<AnswerActivity> activityRef = null;
        public AnswerHandler(AnswerActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            final AnswerActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            if(activity.loadingDialog!=null){
                activity.loadingDialog.dismiss();
                activity.loadingDialog=null;
            }
            switch (msg.what){
                case 1:
                    if(activity.replies!=null){
                        JSONObject reply;
                        // Clearing before the refill stops repeated loads from duplicating rows.
                        if(!activity.items.isEmpty())
                        {
                            activity.items.clear();
                        }
                        Map<String,String> map;
                        for(int i=0;i<activity.replies.length();i++){
                            reply = activity.replies.optJSONObject(i);
                            map = new HashMap<>();
                            // Row text is the sender name, a 'said' marker and a colon, then the
                            // reply content.
                            map.put("content",reply.optString("Name")+"说"+":"+reply.optString("Content"));
                            String time = reply.optString("CreateTime");
                            // Replies with Mode 1 get a label before their time; sordTime keeps
                            // the raw time so the label does not break sorting.
                            if(reply.optInt("Mode") == 1){
                                time = "回复于:"+time;
                            }
                            map.put("time",time);
                            map.put("sordTime",reply.optString("CreateTime"));
                            activity.items.add(map);
                        }
                        Collections.sort(activity.items,new TimeComparator());
                        activity.adapter.notifyDataSetChanged();
                        // Scrolls to the last row, which after the ascending sort is the newest
                        // reply; skipped when the list is empty.
                        if(activity.adapter.getCount()!=0){
                            activity.answerList.setSelection(activity.adapter.getCount()-1);
                        }
                    }
                    break;
                case 2:
                    Utils.SingleButtonAlertFragment alert = Utils.SingleButtonAlertFragment.newInstance((String)msg.obj,"问诊回复");
                    alert.setStyle(DialogFragment.STYLE_NORMAL,R.style.AppTheme_PopupOverlay);
                    alert.setListener(new Utils.ConfirmListener() {
                        @Override
                        public void onConfirm(String title, String message) {
                            // Confirm and cancel both compare the server message with the exact
                            // success text, so any dismissal after a successful send clears the
                            // input and reloads; any other message leaves the typed text in place
                            // for a retry.
                            if(message.equals("回复成功。")){
                                activity.answerEdit.setText("");
                                activity.loadReplies();
                            }
                        }

                        @Override
                        public void onCancelled(String title, String message) {
                            if(message.equals("回复成功。")){
                                activity.answerEdit.setText("");
                                activity.loadReplies();
                            }
                        }
                    });
                    alert.show(activity.getFragmentManager(),"AlertDialogFragment");
                    break;
                // Code 3 falls here; the loading dialog was already closed above.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
