/*
 * Runs the app's main screen: a four-tab bar swaps fragments into one content container, and three
 * of the tabs show a login form instead when no session is stored. onCreate wires the views and
 * registers a receiver for login broadcasts. It may then send the user to notification or battery
 * settings, checks for new versions in two ways and selects the starting tab. FrameReceiver turns
 * login broadcasts into saved preferences, a tab switch or a login form. Download callbacks and
 * startup checks post numbered messages to MainHandler, which dismisses any loading dialog first
 * and then acts on the code. A downloaded update is installed only when its signatures match the
 * installed package. currentTab, the fragment fields and loadingDialog are shared by the tab
 * listener, the handler and the receiver.
 */
package com.wellelor.lang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellelor.lang.beans.UpdateInfoBean;
import com.wellelor.lang.beans.UserInfoBean;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileManager;
import app.util.LocationHelper;
import app.util.PrefsUtils;
import app.util.UserSessionStore;
import app.util.NotificationHelper;
import app.menu.MenuFragment;
import callback.ResponseCallback;
import http.HttpClient;
import fragment.OrderListFragment;
import vip.VipFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the login form's submit through Utils.SubmitListener and hosts every tab fragment in
 * R.id.content_in.
 */
public class MainActivity extends AppCompatActivity implements Utils.SubmitListener {

    public static final String TAG = "MainActivity";

    /**
     * Holds the activity only weakly, so delayed messages still queued cannot keep a destroyed
     * activity reachable. Codes: 1 reopens tab 2, 2 offers an update link, 100 shows a download
     * failure, 55 offers the battery list screen, 1001 shows download progress, 10001 refreshes
     * the session and 1002 installs the download.
     */
    public static class MainHandler extends Handler {
        public WeakReference<MainActivity> activityRef = null;

        public MainHandler(MainActivity activity) {
            super();
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when a delayed message arrives; then the
            // message is dropped.
            final MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Dismiss the loading dialog
            if (activity.loadingDialog != null) {
                // Clearing the field makes a later dismissLoadingDialog call skip the dialog.
                // Every message code passes through here, so even a progress tick ends a pending
                // login spinner.
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }

            switch (msg.what) {
                case 1:
                    // Resetting to -1 defeats the "currentTab != 2" guard in tabClickListener, so
                    // tab 2's fragment is rebuilt even if it was already showing.
                    activity.currentTab = -1;
                    activity.selectTab(2);
                    return;
                case 2:
                    // obj is the String URL that the version check in onCreate puts on message 2.
                    final String url = (String) msg.obj;
                    //更新提醒
                    Utils.TwoButtonAlertFragment uoDateDialog = Utils.TwoButtonAlertFragment.newInstance("当前程序有新版本,\n是否更新?", "\u7d2f\u4e86\u5427", -1);
                    uoDateDialog.setListener(new Utils.ChoiceListener() {
                        @Override
                        public void onConfirm(String msg, String hint, int position) {
                            Uri uri = Uri.parse((url.startsWith("http://") || url.startsWith("https://")) ? url : "http://" + url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel2(String msg, String hint, int position) {

                        }
                    });
                    uoDateDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogueTheme);
                    uoDateDialog.show(activity.fragmentManager, "uoDateDialog");
                    return;
                case 100:
                    // obj carries the failure text shown as the alert body.
                    String content = (String) msg.obj;

                    Utils.showAlert("\u7d2f\u4e86\u5427\u4e0b\u8f7d\u5931\u8d25", content, activity.getFragmentManager());
                    return;
                case 55:
                    //询问是否加入电池优化白名单
                    Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment.newInstance("为了使您能够收到消息\n请将累了吧加入电池优化白名单", "\u7d2f\u4e86\u5427", -1);
                    dialog.setListener(new Utils.ChoiceListener() {
                        @Override
                        public void onConfirm(String msg, String hint, int position) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    // Opens the system list of apps exempt from battery
                                    // optimization. If no screen answers, IGNORE_BATTERY is set to
                                    // 4. That is above the limit of 3 checked in onCreate, so the
                                    // app stops asking on later launches.
                                    Intent i = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                    activity.startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    SharedPreferences.Editor editor = activity.prefs.edit();
                                    editor.putInt("IGNORE_BATTERY", 4);
                                    editor.apply();
                                }
                            }
                        }

                        @Override
                        public void onCancel2(String msg, String hint, int position) {

                        }
                    });
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogueTheme);
                    // Reuses the tag of the update dialog. The two dialogs therefore share one tag
                    // in the FragmentManager.
                    dialog.show(activity.fragmentManager, "uoDateDialog");
                    return;

                case 1001:
                    // arg1 is the percentage reported by onDownloading. progressBar and
                    // progressText exist only after showUpdateProgress has inflated the dialog.
                    activity.progressBar.setProgress(msg.arg1);


                    activity.progressText.setText("下载进度：" + msg.arg1 + "%");

                    // falls through to the login refresh
                case 10001:

                    // Message 10001 is posted two seconds after each onResume. When a session is
                    // stored, its token, cloud user and id are sent again through
                    // app.sendWithRetry.
                    if (UserSessionStore.isLoggedIn(activity)) {
                        UserInfoBean userInfo = UserSessionStore.getUserInfo(activity);

                        activity.app.sendWithRetry(
                                userInfo.Token,
                                userInfo.CloudUser,
                                userInfo.UserId);
                    }

                    break;

                case 1002:

                    // onDownloadSuccess sends 1002 only after it sets filePath. The progress
                    // dialog is closed before the installer screen opens.
                    activity.progressDialog.dismiss();
                    activity.installApk();
                    break;

                default:
                    // Unknown codes fall back to the base Handler, which ignores them.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /*******************************************************************************
     * Inner Classes
     */
    public class FrameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent e) {
            // Any broadcast, even one with a null intent, ends the spinner that onSubmit started.
            dismissLoadingDialog();

            if (e == null) {
                return;
            }
            if (e.getAction().equals("http://app.example/AppApi/Api/Login")) {
                // Tab -1 clears the highlight and defeats the tab guard. selectTab(2) then
                // rebuilds tab 2, which now finds a stored session and shows VipFragment instead
                // of the login form.
                currentTab = -1;
                updateTabs(currentTab);
                selectTab(2);
                loginFragment = null;
                UserInfoBean userInfo = UserSessionStore.getUserInfo(context);
                // Copies the stored session into the global preferences under the emp_ keys, with
                // loginType set to 1.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("emp_Id", userInfo.UserId);
                editor.putString("emp_phone", userInfo.Phone);
                editor.putString("emp_password", userInfo.Password);
                editor.putString("emp_cloud", userInfo.CloudUser);
                editor.putInt("loginType", 1);
                editor.putString("emp_name", userInfo.UserId);
                editor.apply();

                // Makes the same app.onPaymentEvent call that onSubmit makes with the form input,
                // this time with the stored session's values.
                app.onPaymentEvent(
                        userInfo.UserId,
                        userInfo.Phone,
                        userInfo.Password,
                        1,
                        userInfo.CloudUser
                );

                // && binds tighter than ||, so the condition reads: below Android M (permissions
                // granted at install) OR both fine and coarse location granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    runBackgroundTask();
                }
                app.sendWithRetry(
                        userInfo.Token,
                        userInfo.CloudUser,
                        userInfo.UserId);
                return;
            }

            // Retrieve reply and convert it to json object
            String data = e.getStringExtra("message");
            // A broadcast without a "message" extra shows the network alert only when
            // app.isChatEnabled() is false. In both cases handling stops here.
            if (data == null) {
                if (!app.isChatEnabled()) {
                    Utils.showAlert(
                            "\u7f51\u7edc\u5f02\u5e38",
                            "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\u53ef\u7528",
                            getFragmentManager());
                }
                return;
            }

            try {
                JSONObject jsObj = new JSONObject(data);
                // The JSON is acted on only for the login-message action. A reply whose State is
                // true does nothing here, because success arrives as the other action handled
                // above.
                if ("emp_login_message".equals(e.getAction())) {
                    boolean success = jsObj.getBoolean("State");
                    if (!success) {
                        // If a login form is showing, its buttons are enabled again. Otherwise a
                        // fresh form replaces the content and the stored user is cleared.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state.
                        if (loginFragment != null) {
                            loginFragment.enableLoginButtons();
                        } else {
                            FragmentTransaction trans = fragmentManager.beginTransaction();
                            loginFragment = new LoginFragment();
                            trans.replace(R.id.content_in, loginFragment);
                            trans.commitAllowingStateLoss();
                            UserSessionStore.clearUser(getApplicationContext());
                        }
                        // Show the error message if the content is empty, otherwise the cloud list
                        String content = jsObj.getString("Data");
                        // One fixed Data value skips both the alert and the cloud selector.
                        if (!"\u9000\u51fa\u767b\u5f55".equals(content)) {
                            // An empty Data shows Msg as the error text. Otherwise Data is itself
                            // JSON array text: for example, two objects in it give the selector
                            // two entries.
                            if ("".equals(content)) {
                                Utils.showAlert(
                                        "\u767b\u9646\u5931\u8d25",
                                        jsObj.getString("Msg"),
                                        fragmentManager);
                            } else {
                                JSONArray dataObj = new JSONArray(content);

                                // loginFragment is non-null here, because both branches above
                                // either found a form or created one.
                                loginFragment.showCloudSelector(dataObj);

                            }
                        }
                    }
                }
            } catch (JSONException je) {
                // Malformed JSON or a missing key is only logged, and the screen stays as it was.
                je.printStackTrace();
            }
        }

    }

    /**
     * GONE, unlike INVISIBLE, also frees the layout space the back view took.
     */
    public void setNearShopBackVisible(boolean b) {
        if (b)
            nearShopBackView.setVisibility(View.VISIBLE);
        else
            nearShopBackView.setVisibility(View.GONE);
    }

    /**
     * Created in onCreate. onDestroy clears all its pending messages.
     */
    public MainHandler handler;

    /**
     * Safe to call repeatedly: the field is nulled, so later calls and MainHandler skip the
     * dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示下载进度框
     */
    public void showUpdateProgress(String url) {
        // Must run before any 1001 message arrives, because it creates the bar and text that the
        // handler updates. The download starts only after the dialog is shown.
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this);
        progressBuilder.setTitle("\u6b63\u5728\u5347\u7ea7,\u8bf7\u7a0d\u7b49");
        View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.id_progress);
        progressText = (TextView) progressView.findViewById(R.id.tv_progress);
        progressBuilder.setView(progressView);
        progressDialog = progressBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes the back key. Together with setCanceledOnTouchOutside(false),
        // this means only message 1002 closes the dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
        downloadApk(url);
    }

    /**
     * 下载apk
     */
    public final void downloadApk(String url) {
        FileManager mManager = FileManager.getInstance();
        // Saves into the app's private files directory under a fixed name. The callbacks post
        // messages instead of touching views, so every UI change happens in handleMessage.
        mManager.download(url, getFilesDir().getAbsolutePath() + "/示例应用", new FileManager.DownloadListener2() {
            @Override
            public void onDownloading(int progress) {
                // One message per progress report: what is 1001 and arg1 is the percentage.
                Message message = new Message();
                message.what = 1001;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadSuccess(File file) {
                String localPath = file.getPath();
                //下载完成，自动跳转到安装页面
                filePath = localPath;

                handler.sendEmptyMessage(1002);


            }

            @Override
            public void onDownloadFailed() {

            }
        });

    }

    /**
     * Posts Mode 2 to the update endpoint and compares the returned Version with the installed
     * version code. For example, server 12 against installed 11 with a non-empty Description shows
     * the dialog. Server 11, or an empty description, shows nothing.
     */
    public final void checkUpdate() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Mode", 2);

        HttpClient.post(this, "http://app.example/AppApi/Api/GetAppUpdateInfo", params, new ResponseCallback<UpdateInfoBean>(this) {

            @Override
            public void onSuccess(UpdateInfoBean info, int code, String message) {
                int currentVersionInfo = AppUtils.getVersionCode(app);

                if (info.Version > currentVersionInfo && !TextUtils.isEmpty(info.Description)) {

                    // ForceUpdate 1 builds the dialog without a second button, swallows the back
                    // key and ignores outside touches, so the only way on is to download. Any
                    // other value adds a second button with no listener, which simply dismisses
                    // the dialog.
                    if (info.ForceUpdate == 1) {
                        Dialog dialog = DialogUtils.createTwoButtonDialog(MainActivity.this, "升级日志", info.Description, "升级下载", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showUpdateProgress(info.AndroidUrl);
                            }
                        }, null);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.show();

                    } else {
                        DialogUtils.createTwoButtonDialog(MainActivity.this, "升级日志", info.Description, "升级下载", "下次再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                showUpdateProgress(info.AndroidUrl);

                            }
                        }, null).show();

                    }
                }


            }

            @Override
            public void onFailure(Throwable e, int code, String message) {

            }
        });


    }


    /**
     * Empty until a download succeeds. With the empty default, new File("") does not exist, so
     * installApk returns at once.
     */
    public String filePath = "";

    /**
     * 安装apk
     */
    public final void installApk() {
        // Order matters: the file must exist, and its signer must match before any install intent
        // is built. A mismatching file is deleted so it cannot be offered later.
        File file = new File(filePath);
        if (!file.exists()) return;
        if (!hasSameSigner(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.wellelor.lang.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and its signature set equals the installed one. Sets ignore order, so {A,B}
     * matches {B,A}, but {A,B} against {A} fails. A missing installed package also returns false.
     */
    private boolean hasSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Start location updates
     */
    public final void runBackgroundTask() {
        // Builds a new LocationHelper on the application context for each call. The receiver calls
        // this only after the location permission check.
        LocationHelper helper = new LocationHelper(app);
        helper.startLocation();
    }

    /*******************************************************************************
     * Variable
     */
    public LangApplication app = null;
    public boolean destroyed = false;

    public FragmentManager fragmentManager = null;

    /**
     * -1 means no tab, 0 message, 1 near shops, 2 VIP, 3 shop management. onDestroy saves it to
     * prefs as "currentTab".
     */
    public int currentTab = -1;

    public SharedPreferences prefs = null;

    /**
     * Set whenever a login form is shown. The receiver uses it to re-enable the login buttons or
     * to open the cloud selector, and clears it after a successful login.
     */
    public LoginFragment loginFragment = null;
    public OrderListFragment nearShopFragment = null;
    public NotifyFragment messageFragment = null;
    public MenuFragment shopManageFragment = null;
    public VipFragment vipFragment = null;

    public FrameReceiver frameReceiver = null;

    public ImageView vipCenterView = null;
    public ImageView nearShopBackView = null;
    public TextView titleView = null;

    /**
     * Set by onSubmit or showLoadingDialog. Cleared by MainHandler, FrameReceiver or
     * dismissLoadingDialog.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * These three are valid only after showUpdateProgress has run.
     */
    public AlertDialog progressDialog;
    public ProgressBar progressBar;
    public TextView progressText;


    public TextView tabNearShopsView = null;
    public TextView tabVipServiceView = null;
    public TextView tabShopManageView = null;
    public TextView tabMessageView = null;

    public Menu menu = null;

    /*******************************************************************************
     * Listener
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FragmentTransaction trans = fragmentManager.beginTransaction();
            switch (v.getId()) {
                case R.id.tab_nearshops:
                    if (currentTab != 1) {
                        currentTab = 1;
                        nearShopFragment = new OrderListFragment();
                        trans.replace(R.id.content_in, nearShopFragment);
                    }
                    break;
                case R.id.tab_vipservice:
                    if (currentTab != 2) {
                        currentTab = 2;
                        if (UserSessionStore.isLoggedIn(app)) {

                            if (vipFragment == null) {
                                vipFragment = new VipFragment();
                            }

                            trans.replace(R.id.content_in, vipFragment);

                        } else {

                            loginFragment = new LoginFragment();

                            trans.replace(R.id.content_in, loginFragment);

                        }
                    }
                    break;

                case R.id.tab_shopmanage:
                    if (currentTab != 3) {
                        currentTab = 3;
                        if (UserSessionStore.isLoggedIn(app)) {
                            shopManageFragment = new MenuFragment();

                            trans.replace(R.id.content_in, shopManageFragment);

                        } else {

                            loginFragment = new LoginFragment();

                            trans.replace(R.id.content_in, loginFragment);

                        }
                    }

                    break;
                case R.id.tab_message:
                    // Open new fragment
                    if (currentTab != 0) {
                        currentTab = 0;
                        if (UserSessionStore.isLoggedIn(app)) {

                            messageFragment = new NotifyFragment();

                            trans.replace(R.id.content_in, messageFragment);

                        } else {

                            loginFragment = new LoginFragment();
                            trans.replace(R.id.content_in, loginFragment);

                        }
                    }
                    break;

                // The VIP-center and back views share this listener but match no case here. They
                // only re-run updateTabs and commit an empty transaction.
                default:
                    break;
            }
            // Runs even when the tab did not change, so app.sendStatus is told the current tab on
            // every click.
            updateTabs(currentTab);
            trans.commitAllowingStateLoss();
        }
    };

    /**
     * Reports id to app.sendStatus, sets every icon to its unselected drawable, then swaps in the
     * selected one. Id 2 changes only the text colors, since the VIP tab's icon is not set here.
     * Id -1 leaves all icons unselected and the text colors unchanged.
     */
    public final void updateTabs(int id) {
        app.sendStatus(id);
        Drawable message = getResources().getDrawable(R.drawable.nearshop_unselect, null);
        Drawable shop = getResources().getDrawable(R.drawable.nearshop_unselect, null);
        Drawable manager = getResources().getDrawable(R.drawable.shopmanager_unselect, null);

        switch (id) {
            case 0:
                message = getResources().getDrawable(R.drawable.nearshop_select, null);
                tabMessageView.setTextColor(ContextCompat.getColor(this, R.color.main_clor));
                tabNearShopsView.setTextColor(Color.WHITE);
                tabVipServiceView.setTextColor(Color.WHITE);
                tabShopManageView.setTextColor(Color.WHITE);
                break;
            case 1:
                shop = getResources().getDrawable(R.drawable.nearshop_select, null);
                tabMessageView.setTextColor(Color.WHITE);
                tabNearShopsView.setTextColor(ContextCompat.getColor(this, R.color.main_clor));
                tabVipServiceView.setTextColor(Color.WHITE);
                tabShopManageView.setTextColor(Color.WHITE);
                break;
            case 2:
                tabMessageView.setTextColor(Color.WHITE);
                tabNearShopsView.setTextColor(Color.WHITE);
                tabVipServiceView.setTextColor(ContextCompat.getColor(this, R.color.main_clor));
                tabShopManageView.setTextColor(Color.WHITE);
                break;
            case 3:
                manager = getResources().getDrawable(R.drawable.shopmanager_select, null);
                tabMessageView.setTextColor(Color.WHITE);
                tabNearShopsView.setTextColor(Color.WHITE);
                tabVipServiceView.setTextColor(Color.WHITE);
                tabShopManageView.setTextColor(ContextCompat.getColor(this, R.color.main_clor));
                break;
        }

        // setCompoundDrawables uses the bounds already on each drawable, so they are set here by
        // hand.
        message.setBounds(0, 0, shop.getIntrinsicWidth(), shop.getIntrinsicHeight());
        shop.setBounds(0, 0, shop.getIntrinsicWidth(), shop.getIntrinsicHeight());
        manager.setBounds(0, 0, manager.getIntrinsicWidth(), manager.getIntrinsicHeight());

        tabMessageView.setCompoundDrawables(null, message, null, null);
        tabNearShopsView.setCompoundDrawables(null, shop, null, null);
        tabShopManageView.setCompoundDrawables(null, manager, null, null);
    }

    /**
     * 设置会员中心图标可视
     */
    public void setVipCenterVisible(boolean isVisible) {
        if (isVisible) {
            vipCenterView.setVisibility(View.VISIBLE);
        } else {
            vipCenterView.setVisibility(View.GONE);

        }
    }

    /**
     * Goes through performClick so that tabClickListener applies the same login and guard rules.
     * An index outside 0–3 does nothing.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                tabMessageView.performClick();
                break;
            case 1:
                tabNearShopsView.performClick();
                break;
            case 2:
                tabVipServiceView.performClick();
                break;
            case 3:
                tabShopManageView.performClick();
                break;

        }
    }

    @Override
    public void onSubmit(String cloud, String cloudUser, String password, int userType, String userId) {
        // The spinner stays up until a login broadcast or a handler message dismisses it.
        loadingDialog = LoadingDialog.show(this);

        // Send login request
        app.onPaymentEvent(cloud, cloudUser, password, userType, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 20 with result data is handled. Its "Scan_string" extra starts a
        // single-type workout.
        if (requestCode == 20 && data != null) {
            String scanString = data.getStringExtra("Scan_string");
            AppUtils.startWorkoutDefault(this, scanString, WorkoutActivity.TYPE_SINGLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initialize app and activity
        app = (LangApplication) getApplication();

        tabMessageView = findViewById(R.id.tab_message);
        tabNearShopsView = findViewById(R.id.tab_nearshops);
        tabVipServiceView = findViewById(R.id.tab_vipservice);
        tabShopManageView = findViewById(R.id.tab_shopmanage);
        vipCenterView = findViewById(R.id.vip_person_center);
        nearShopBackView = findViewById(R.id.near_shop_back);
        titleView = findViewById(R.id.main_title_text);

        // This is the platform android.app FragmentManager, so every fragment placed in content_in
        // must be an android.app.Fragment.
        fragmentManager = getFragmentManager();

        // Initialize global preferences
        prefs = app.getPrefs();
        tabMessageView.setOnClickListener(tabClickListener);
        tabNearShopsView.setOnClickListener(tabClickListener);
        tabShopManageView.setOnClickListener(tabClickListener);
        tabVipServiceView.setOnClickListener(tabClickListener);
        vipCenterView.setOnClickListener(tabClickListener);
        vipCenterView.setVisibility(View.GONE);
        nearShopBackView.setOnClickListener(tabClickListener);
        nearShopBackView.setVisibility(View.GONE);

        handler = new MainHandler(this);
        // Setup broadcast receiver
        frameReceiver = new FrameReceiver();
        IntentFilter filter = new IntentFilter("http://app.example/AppApi/Api/Login");
        filter.addAction("emp_login_message");
        // Only senders holding the given permission can deliver to this receiver. The null
        // scheduler runs onReceive on the main thread.
        registerReceiver(
                frameReceiver,
                filter,
                "com.wellelor.lang.permission.RECV_LANG_MESSAGE",
                null);

        // Ensures at most one settings prompt per launch. When the notification prompt or the
        // battery request is shown, the later checks and the version lookup are skipped.
        boolean finish = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!NotificationHelper.isNotificationEnabled(this)) {
                Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment.newInstance("为了您能及时收到门店管理员给您下发的通知消息，建议您开启本程序的通知消息功能，点击确定跳转设置页", "开启通知", 0);
                dialog.setListener(new Utils.ChoiceListener() {
                    @Override
                    public void onConfirm(String msg, String hint, int position) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //异常情况，进入APP设置界面
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel2(String msg, String hint, int position) {

                    }
                });
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                dialog.show(getFragmentManager(), "AlertDialogFragment");
                finish = true;

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

            // Counts how many launches have asked for the battery exemption. The request is made
            // while the count is below 3: 0 to 1, 1 to 2, 2 to 3, and then no more.
            int ignore_battery = prefs.getInt("IGNORE_BATTERY", 0);

            if (!pm.isIgnoringBatteryOptimizations(getPackageName())
                    && !finish
                    && ignore_battery < 3) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("IGNORE_BATTERY", ignore_battery + 1);
                editor.apply();
                try {
                    Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    i.setData(Uri.parse("package:" + "com.wellelor.lang"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // If the request screen is missing, message 55 offers the general list one
                    // second later.
                    handler.sendEmptyMessageDelayed(55, 1000);
                }
                finish = true;
            }
        }

        if (!finish) {
            // Runs on the application's handler. The result goes back as message 2 so the dialog
            // is shown from MainHandler.
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject jobj = Utils.doGet(
                                app.getPrefs().getString("service_address", ""),
                                "{\"Mode\":\"AppVersionInfo\",\"Param\":\"\"}");
                        String res = jobj.toString();
                        if (jobj.getBoolean("State")) {
                            JSONObject data = new JSONObject(jobj.getString("Data"));
                            // Data holds a JSON object as a string, so it is parsed a second time.
                            Double d = data.getDouble("Version");

                            PackageManager pm = getPackageManager();
                            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                            // versionName must parse as a number. For example, "1.5" against a
                            // server Version of 1.6 posts message 2. A non-numeric name throws,
                            // and the generic catch only logs it.
                            Double oldCode = Double.parseDouble(pi.versionName);
                            if (oldCode < d) {
                                Message message = handler.obtainMessage(2);
                                message.obj = data.getString("Url");
                                handler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Any non-empty "msg" extra shows the fixed notice about another device. The extra's own
        // text is not displayed.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
            String msg = getIntent().getStringExtra("msg");
            DialogUtils.showMessageDialog(this, "您的账号已在其他设备登陆，如密码泄露请修改密码。", "知道了", null);
        }

        //检查更新
        checkUpdate();


        if (getIntent() != null) {
            // With no "index" extra the VIP tab (2) is opened. The null-intent branch also ends on
            // tab 2, through message 1.
            int selectIndex = getIntent().getIntExtra("index", 2);
            String m = getIntent().getStringExtra("test");
            selectTab(selectIndex);
        } else {
            handler.sendEmptyMessageDelayed(1, 0);

        }

        // The instruction screen opens on each launch until its preference flag is true.
        if (!((Boolean) PrefsUtils.getValue(this, "auth_user_instruction", "auth_user_instruction", false))) {
            Intent intent = new Intent(this, UserInstructionsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops every queued message, including a delayed 10001 or 55, so none runs after
        // teardown.
        handler.removeCallbacksAndMessages(null);

        // Save shared preferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentTab", currentTab);
        editor.apply();

        // Unregister receiver
        if (frameReceiver != null) {
            unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }

        app.onSyncComplete();

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Because of the tab guard, an index equal to the tab already shown, for example 2
            // while on tab 2, changes nothing.
            int selectIndex = intent.getIntExtra("index", 2);
            selectTab(selectIndex);

        } else {
            handler.sendEmptyMessageDelayed(1, 0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports -1 while paused. Any later updateTabs call reports the real tab again.
        app.sendStatus(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two-second delay gives the session refresh in MainHandler (message 10001) time
        // before it runs.
        handler.sendEmptyMessageDelayed(10001, 2000);
        app.loadAskBellFlag();

        boolean isFinish = (boolean) PrefsUtils.getValue(this, "auth_user_instruction", "finish", false);

        // The flag is reset before it is acted on, so a set flag closes the activity only once.
        PrefsUtils.putValue(this, "auth_user_instruction", "finish", false);

        if (isFinish) {
            finish();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The toolbar's own title display is turned off in onCreate, so the title is mirrored into
        // titleView.
        titleView.setText(title);
    }

    public void showLoadingDialog(String s) {
        // Stored in the field so that MainHandler or FrameReceiver can dismiss it when a result
        // arrives.
        loadingDialog = LoadingDialog.show(this);
    }

}
