/*
 * Shows one text item fetched from the service. The intent supplies the title, the id and an
 * origin label, and onCreate builds a request body from them. It then posts a task to the
 * application's handler, which calls Utils.doGet with the stored service address. The task stores
 * the returned text in content and signals BullContentHandler with message 1 on success or 3 on
 * any failure. The handler closes the loading dialog for every message but copies content into the
 * text view only for 1, and the static accessors let the task and the handler reach the activity's
 * fields.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BullActivity extends AppCompatActivity {

    /**
     * Shown before the request is posted and set back to null by the handler once dismissed, so
     * the null check there dismisses it at most once.
     */
    public LoadingDialog progressDialog = null;
    public TextView contentText = null;
    public BullContentHandler contentHandler = null;

    /**
     * Written by the request task before message 1 is sent, so the handler reads the finished
     * text.
     */
    public String content = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bull);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentText = findViewById(R.id.content_text);
        TextView contentTitle = findViewById(R.id.content_title);

        contentHandler = new BullContentHandler(this);

        Intent intent = getIntent();
        // The From extra is both the toolbar title and the switch between the two request modes
        // below.
        String from = intent.getStringExtra("From");
        setTitle(from);
        String id = intent.getStringExtra("Id");
        String title = intent.getStringExtra("Title");
        contentTitle.setText(title);

        final LangApplication app = (LangApplication) getApplication();

        final String requestBody;
        // Param is itself a JSON document carried as an escaped string: for id 42 this branch
        // yields {"Mode":"Bulletin","Param":"{\"Mode\":\"GetContent\",\"Param\":\"42\"}"}, and any
        // other From value builds the same inner part under Mode LmHelp.
        if(from.equals("朗明公告")) {
            requestBody = "{\"Mode\":\"Bulletin\",\"Param\":\"{\\\"Mode\\\":\\\"GetContent\\\",\\\"Param\\\":\\\""+id+"\\\"}\"}";
        } else {
            requestBody = "{\"Mode\":\"LmHelp\",\"Param\":\"{\\\"Mode\\\":\\\"GetContent\\\",\\\"Param\\\":\\\""+id+"\\\"}\"}";
        }

        // 显示进度条
        progressDialog = LoadingDialog.show(this);

        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = app.getPrefs();
                    // An unset address gives an empty string, which is passed to Utils.doGet as it
                    // is.
                    String url = prefs.getString("service_address","");
                    JSONObject jsonObject = Utils.doGet(url, requestBody);
                    // A null result is handled as a network error; otherwise the State flag
                    // chooses between showing Data and toasting the server's Msg.
                    if(jsonObject != null) {
                        boolean flag = jsonObject.getBoolean("State");
                        if(flag) {
                            // Two U+3000 ideographic spaces are prepended as a first-line indent
                            // before the text is stored.
                            setContent(BullActivity.this, "\u3000\u3000"+jsonObject.getString("Data"));
                            getContentHandler(BullActivity.this).sendEmptyMessage(1);
                        }else {
                            Toast.makeText(BullActivity.this, jsonObject.getString("Msg"),
                                    Toast.LENGTH_SHORT).show();
                            getContentHandler(BullActivity.this).sendEmptyMessage(3);
                        }
                    }else {
                        Toast.makeText(BullActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        getContentHandler(BullActivity.this).sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    // JSON errors are printed, and message 3 closes the progress dialog.
                    e.printStackTrace();
                    getContentHandler(BullActivity.this).sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation closes this activity rather than opening a parent screen.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Holds the activity only through a WeakReference, so a message still in the queue does not
     * keep a finished activity reachable.
     */
    public static class BullContentHandler extends Handler {
        public WeakReference<BullActivity>activityRef = null;

        public BullContentHandler(BullActivity bullActivity) {
            activityRef = new WeakReference<>(bullActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            BullActivity bullActivity = activityRef.get();
            // Every message, success or failure, closes the dialog, and the field is nulled so a
            // later message does not dismiss it again.
            if(getProgressDialog(bullActivity) != null) {
                getProgressDialog(bullActivity).dismiss();
                setProgressDialog(bullActivity, null);
            }

            switch(msg.what) {
                case 1:
                    //正常状态
                    getContentText(bullActivity).setText(getContent(bullActivity));
                    break;

                // Message 3, like any code other than 1, gets only the dialog closing above.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public static String getContent(BullActivity bullActivity) {
        return bullActivity.content;
    }

    public static void setContent(BullActivity bullActivity, String content) {
        bullActivity.content = content;
    }

    public static TextView getContentText(BullActivity bullActivity) {
        return bullActivity.contentText;
    }

    public static BullContentHandler getContentHandler(BullActivity bullActivity) {
        return bullActivity.contentHandler;
    }

    public static LoadingDialog getProgressDialog(BullActivity bullActivity) {
        return bullActivity.progressDialog;
    }

    public static void setProgressDialog(BullActivity bullActivity, LoadingDialog dialog) {
        bullActivity.progressDialog = dialog;
    }
}
