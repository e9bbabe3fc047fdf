/*
 * Shows the app's installed version name and, on a button press, asks the configured service for
 * the latest version, then reports the outcome on screen. The click listener disables the button,
 * opens a loading dialog and posts the request to the application's handler. The result comes back
 * to AboutHandler as code 0 (failure), 1 (up to date) or 2 (newer version, with the URL in obj).
 * The handler closes the dialog, shows the matching alert and re-enables the button, so onCreate
 * must build the handler before the listener is attached.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {
    /**
     * Version name read in onCreate; it stays null if the package lookup fails, which makes the
     * later parse throw and report failure.
     */
    public String currentVersion = null;
    public LangApplication app = null;
    public AboutHandler handler = null;
    public Button checkUpdateButton = null;
    public LoadingDialog loadingDialog = null;

    public View.OnClickListener checkUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Stays disabled until AboutHandler re-enables it after any outcome, so only one check
            // runs at a time.
            v.setEnabled(false);
            loadingDialog = LoadingDialog.show(AboutActivity.this);
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Takes the parsed reply or null; a null reply and a false State are both
                        // reported as code 0.
                        JSONObject rd = Utils.doGet(app.getPrefs().getString("service_address",""),
                                "{\"Mode\":\"AppVersionInfo\",\"Param\":\"\"}");
                        if(rd!=null){
                            if(rd.getBoolean("State")){
                                // Data arrives as a JSON string and must be parsed again before
                                // Version and Url can be read.
                                JSONObject data = new JSONObject(rd.getString("Data"));
                                Double newVersion = data.getDouble("Version");
                                Double current = Double.parseDouble(currentVersion);
                                // Compared as numbers: installed 1.2 against a server value of 1.3
                                // gives 1.2 < 1.3, so code 2 carries the URL; an equal or lower
                                // server value gives code 1.
                                if(current<newVersion){
                                    Message m = handler.obtainMessage(2);
                                    m.obj = data.getString("Url");
                                    handler.sendMessage(m);
                                }else{
                                    handler.sendEmptyMessage(1);
                                }
                            }else{
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }catch(Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // add back arrow to toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView routerTitle = (TextView) findViewById(R.id.current_version);
        app = (LangApplication)getApplication();
        try {
            // Any exception here leaves currentVersion null and the version label unset.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
            currentVersion = pi.versionName;
            routerTitle.setText("当前版本:"+currentVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created in onCreate on the main thread, so its messages are handled on the UI looper; it
        // has to exist before the button below can be clicked.
        handler = new AboutHandler(this);
        checkUpdateButton = (Button) findViewById(R.id.check_update);
        checkUpdateButton.setOnClickListener(checkUpdateListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the screen on key release and returns true so the event goes no further.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Holds the activity only weakly so queued results don't keep a closed screen alive; a message
     * that arrives after the activity is gone is dropped.
     */
    public static class AboutHandler extends Handler {
        public WeakReference<AboutActivity> activityRef = null;
        public AboutHandler(AboutActivity activity){
            activityRef = new WeakReference<AboutActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            final AboutActivity activity = activityRef.get();
            if(activity==null){
                return;
            }
            // Closed first for every code, failures included.
            if(activity.loadingDialog!=null){
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            switch(msg.what){
                case 1:
                    Utils.showAlert("累了吧","当前已经是最新版本",activity.getFragmentManager());
                    break;
                case 2:
                    final String url = (String)msg.obj;
                    String temUrl = url;
                    if(!url.startsWith("http://") && !url.startsWith("https://")){
                        temUrl = "http://"+temUrl;
                    }
                    final String finalUrl = temUrl;
                    Utils.TwoButtonAlertFragment uoDateDialog = Utils.TwoButtonAlertFragment.newInstance("当前程序有新版本,\n是否更新?","累了吧",-1);
                    uoDateDialog.setListener(new Utils.ChoiceListener() {
                        @Override
                        public void onConfirm(String title, String message, int tag) {
                            // Opens the URL through an ACTION_VIEW intent, leaving the download to
                            // whatever app handles it; cancelling does nothing.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(finalUrl));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel2(String title, String message, int tag) {

                        }
                    });
                    uoDateDialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogueTheme);
                    uoDateDialog.show(activity.getFragmentManager(),"uoDateDialog");
                    break;
                // Code 0 lands here with no alert; only the dialog close above and the button
                // re-enable below apply.
                default:
                    super.handleMessage(msg);
                    break;
            }

            // Runs for every code, so the button comes back after an update offer, an up-to-date
            // notice or a failure.
            activity.checkUpdateButton.setEnabled(true);
        }
    }
}
