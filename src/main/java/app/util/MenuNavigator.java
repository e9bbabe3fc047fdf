/*
 * Routes taps on menu entries to screens, and runs the shop-switch and logout flows that rewrite
 * the stored session. onMenuClick opens a sub-menu list or a web page for "Url" entries and, for
 * "App" entries, dispatches on the code held in Url, gating some screens behind runtime permission
 * checks. Switching shops chains three steps: switchShop logs in again with the saved phone and
 * password, loginAccount logs out and signs in to the chosen account, and saveAccount stores the
 * new session and broadcasts the change. The remaining helpers build a configured WebView and load
 * two URLs in sequence in one that is never shown.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellelor.lang.BillCheckOutActivity;
import com.wellelor.lang.CommonWebViewActivity;
import com.wellelor.lang.LangApplication;
import com.wellelor.lang.LoadingDialog;
import com.wellelor.lang.ManualCheckOutActivity;
import com.wellelor.lang.OnlineBillingActivity;
import com.wellelor.lang.OnlineMenuActivity;
import com.wellelor.lang.TopupAndCardActivity;
import com.wellelor.lang.beans.AccountItemBean;
import com.wellelor.lang.beans.OnlineMenuBean;
import com.wellelor.lang.beans.UserInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import http.HttpClient;

public class MenuNavigator {

    /**
     * Codes matched against OnlineMenuBean.Url by string equality in the switch below; a code not
     * listed here does nothing.
     */
    public static final String CODE_ONLINE_BILLING="3";
    public static final String CODE_LOGOUT="99";
    public static final String CODE_SWITCH_SHOP="6";
    public static final String CODE_SCAN="5";
    public static final String CODE_TOPUP="1";
    public static final String CODE_MANUAL_CHECKOUT="2";
    public static final String CODE_BILL_CHECKOUT="4";


    /**
     * Type and SubMenu pick the branch: "Url" with SubMenu 1 opens the child menu by id, "Url"
     * with SubMenu 0 opens Url as a web page, and "App" switches on Url. Any other combination,
     * such as "Url" with SubMenu 2, does nothing.
     */
    public static void onMenuClick(Context context, OnlineMenuBean menuBean) {
        if (menuBean.Type.equals("Url") && menuBean.SubMenu == 1) {
            Intent intent = new Intent(context, OnlineMenuActivity.class);
            intent.putExtra("name", menuBean.Name);
            intent.putExtra("id", menuBean.Id);
            context.startActivity(intent);
        } else if (menuBean.Type.equals("Url") && menuBean.SubMenu == 0) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("name", menuBean.Name);
            intent.putExtra("url", menuBean.Url);
            context.startActivity(intent);
        } else if (menuBean.Type.equals("App")) {
            switch (menuBean.Url) {
                case CODE_TOPUP:
                    // From API level M on, both location permissions must be granted; if either is
                    // missing, the permission screen is started and this tap ends without opening
                    // the screen. Below M the check is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        AppUtils.startPermissionActivity(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                        return;
                    }
                    // CLEAR_TOP finishes the activities above an existing instance of this screen
                    // in the task instead of stacking a second copy.
                    Intent intent1 = new Intent(context, TopupAndCardActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                    break;

                case CODE_MANUAL_CHECKOUT:
                    // Same location gate as the top-up case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        AppUtils.startPermissionActivity(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                        return;
                    }
                    Intent intent2 = new Intent(context, ManualCheckOutActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent2);
                    break;


                // Online billing is not gated by any permission.
                case CODE_ONLINE_BILLING:
                    Intent intent3 = new Intent(context, OnlineBillingActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent3);
                    break;

                case CODE_BILL_CHECKOUT:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        AppUtils.startPermissionActivity(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                        return;
                    }
                    Intent intent4 = new Intent(context, BillCheckOutActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent4);
                    break;


                case CODE_SCAN:
                    // Scanning checks only the camera permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            AppUtils.startPermissionActivity(context, new String[]{Manifest.permission.CAMERA});
                            return;
                        }
                    }
                    // The cast requires context to be an AppCompatActivity; any other Context
                    // fails here with ClassCastException.
                    AppUtils.startScan((AppCompatActivity) context, 20);
                    break;

                case CODE_SWITCH_SHOP:
                    switchShop(context);
                    break;


                case CODE_LOGOUT:
                    logout(context);
                    break;
            }
        }
    }

    /**
     * Flushes the application's chat state, then announces the logout with a broadcast whose
     * message extra is a JSON object with State false. The stored session itself is not touched.
     */
    public static void logout(Context context) {
        ((LangApplication) context.getApplicationContext()).flushChat();
        try {
            JSONObject jsonObject = new JSONObject("{\"State\":false,\"Data\":\"退出登录\",\"Msg\":\"\"}");
            // Only receivers holding the permission passed to sendBroadcast below get this action.
            Intent intent = new Intent("emp_login_message");
            intent.putExtra("message", jsonObject.toString());
            //发送广播信息，数据为jsonObject.toString
            context.sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-sends the saved phone and password to the login endpoint with Mode 1, so a saved session
     * must exist before this is called. The loading dialog stays up until one of the callbacks
     * cancels it.
     */
    public static void switchShop(final Context context) {
        final UserInfoBean userInfo = UserSessionStore.getUserInfo(context);



        final LoadingDialog dialog = LoadingDialog.show(context);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Phone", userInfo.Phone);
        params.put("Passwd", userInfo.Password);
        params.put("Mode", 1);
        HttpClient.post(context, "https://app.shop.example/AppApi/Api/Login", params, new ResponseCallback<JsonElement>(context) {
            @Override
            public void onSuccess(JsonElement data, int statusCode, String msg) {
                dialog.cancel();
                // Status 2 means data holds a list of accounts to choose from; if that list fails
                // to parse, no dialog appears and the flow ends without a message.
                if (statusCode == 2) {
                    final ArrayList<AccountItemBean> accounts = GsonUtils.parseElementWithType(data, new TypeToken<ArrayList<AccountItemBean>>() {
                    });
                    if (accounts != null) {
                        // Titles are built in list order, so the index which handed to the click
                        // listener picks the matching account.
                        String[] items = new String[accounts.size()];
                        for (int i = 0; i < accounts.size(); i++) {
                            items[i] = accounts.get(i).ShopName;
                        }
                        DialogUtils.showListDialog(context, "请选择门店", items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here dialog is the list dialog passed to the listener, shadowing
                                // the loading dialog cancelled above.
                                loginAccount(context, accounts.get(which), userInfo);
                            }
                        });
                    }
                } else {
                    ToastUtils.show(context, "当前没有可切换的门店");
                    // Any other status copies only the refreshed Token into userInfo, then writes
                    // the whole bean back to the session store.
                    UserInfoBean tempUserInfo=GsonUtils.parseElement(data,UserInfoBean.class);
                    if(tempUserInfo!=null){
                        userInfo.Token=tempUserInfo.Token;
                    }
                    UserSessionStore.saveUserInfo(context, userInfo);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorNo, String strMsg) {
                ToastUtils.show(context, strMsg);
                dialog.cancel();
            }
        });

    }

    /**
     * Logs out first, so the logout broadcast goes out before the account-specific login starts.
     * Phone and password are taken from the current session and handed to saveAccount, which
     * stores them beside the new token.
     */
    public static void loginAccount(final Context context, AccountItemBean account, final UserInfoBean userInfo) {
        logout(context);
        final LoadingDialog dialog = LoadingDialog.show(context);
        dialog.show();
        final String password = userInfo.Password;
        final String phone = userInfo.Phone;

        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", account.UserId);
        params.put("Passwd", password);
        params.put("Mode", 1);
        params.put("CloudId", account.CloudId);

        HttpClient.post(context, "https://app.shop.example/AppApi/Api/SelectLogin", params, new ResponseCallback<UserInfoBean>(context) {
            @Override
            public void onSuccess(UserInfoBean data, int statusCode, String msg) {
                dialog.cancel();
                // A null body stores nothing, although the logout broadcast above has already gone
                // out.
                if (data != null) {
                    saveAccount(context, data, phone, password, account);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorNo, String strMsg) {
                ToastUtils.show(context, strMsg);
                dialog.cancel();
            }
        });
    }

    /**
     * Builds a fresh bean from six fields: token, cloud user and user id from the login response,
     * phone and password from the old session, and shop name from the chosen account. No other
     * field of the previous session is carried over.
     */
    public static void saveAccount(Context context, UserInfoBean bean, String phone, String password,
                                    AccountItemBean account) {
        UserInfoBean tempUserInfo = new UserInfoBean();
        tempUserInfo.Token = bean.Token;
        tempUserInfo.CloudUser = bean.CloudUser;
        tempUserInfo.UserId = bean.UserId;
        tempUserInfo.Phone = phone;
        tempUserInfo.ShopName = account.ShopName;
        tempUserInfo.Password = password;
        UserSessionStore.saveUserInfo(context, tempUserInfo);

        // Broadcast under the same receiver permission as logout, and only after the new session
        // has been saved.
        Intent intent = new Intent("http://app.example/AppApi/Api/Login");
        context.sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
        ToastUtils.show(context, "切换成功");
    }

    /**
     * Returns a detached WebView with JavaScript, DOM storage, file access and an application
     * cache enabled; callers attach or load it themselves.
     */
    public static WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        WebSettings webSettings = webView.getSettings();

        webSettings.setBlockNetworkImage(false);

        webSettings.setJavaScriptEnabled(true);
        //禁用缩放控件
        webSettings.setBuiltInZoomControls(false);

        //开启DOM storage
        webSettings.setDomStorageEnabled(true);

        // Cache limit of 1024 × 1024 × 8 = 8,388,608 bytes, stored in the app's private cache
        // directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        String appCacheDir = context.getCacheDir().getAbsolutePath();

        webSettings.setAppCachePath(appCacheDir);

        webSettings.setAllowFileAccess(true);

        webSettings.setAppCacheEnabled(true);

        return webView;
    }

    /**
     * Loads url in a view that is never attached. Once the page finishes, it requests nextUrl and
     * destroys the view after that page finishes.
     */
    public static void loadUrlThenLoad(Context context, String url, final String nextUrl) {

        final WebView webView = MenuNavigator.createWebView(context);

        webView.setWebViewClient(new WebViewClient() {
            // Lives in this client instance, so each view made by loadUrlThenLoad tracks its own
            // two loads.
            private boolean nextRequested;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished page triggers nextUrl; the next finish destroys the view.
                if (!nextRequested) {
                    nextRequested = true;
                    webView.loadUrl(nextUrl, null);
                } else {
                    webView.destroy();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors are only passed on to the default handler.
                super.onReceivedError(view, request, error);
            }
        });

        webView.loadUrl(url);
    }

}
