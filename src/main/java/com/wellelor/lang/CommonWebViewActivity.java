/*
 * Shows a web page inside the app. onCreate configures a WebView, prefixes the url extra with a
 * base address read from the h5LoginInfo preferences, loads the result and keeps it as loadedUrl.
 * The WebViewClient keeps every navigation in this view and opens or closes one loading dialog per
 * page load. The WebChromeClient turns script alerts, confirms and prompts into app dialogs and
 * copies page titles into the toolbar. The back key walks the WebView history but closes the
 * activity instead of returning to loadedUrl, and the lifecycle methods pause, resume and finally
 * tear down the WebView.
 */
package com.wellelor.lang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DialogUtils;
import app.util.PrefsUtils;

/**
 * WebView
 */
public class CommonWebViewActivity extends AppCompatActivity {

    /**
     * Set only while a page load is in progress, so the client callbacks keep at most one dialog
     * on screen.
     */
    public LoadingDialog progressDialog = null;
    public WebView webView;
    /**
     * The first address loaded; onKeyDown compares the previous history entry against it.
     */
    public String loadedUrl = null;

    /**
     * 得到上一个访问的Url
     */
    public final String getPreviousUrl() {
        // Index and size are read from one copied snapshot; for history [start, A] with A current
        // the index is 1, so the entry at index 0 is read.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList == null || webBackForwardList.getSize() == 0) {
            return "";
        }
        int index = webBackForwardList.getCurrentIndex();
        int size = webBackForwardList.getSize();
        if (size < 1) {
            return "";
        }
        WebHistoryItem webItem = webBackForwardList.getItemAtIndex(index - 1);
        // Trimming keeps stray whitespace from failing the equality test in onKeyDown.
        return webItem != null ? webItem.getUrl().trim() : "";
    }

    /**
     * 同步一下cookie
     */
    public void syncCookies(Context context, String url) {
        // Uses the legacy CookieSyncManager to start syncing, allow cookies and flush them.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("name"));
            actionBar.setHomeActionContentDescription("关闭");
        }

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Script, DOM storage, script-opened windows and media playback without a user gesture are
        // enabled, and network images are not blocked.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // WebView timers are process-wide and onDestroy pauses them, so they are resumed here for
        // the new page.
        webView.resumeTimers();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The field is nulled after dismissing, so the next onPageStarted creates a fresh
                // dialog.
                if (getProgressDialog(CommonWebViewActivity.this) != null) {
                    getProgressDialog(CommonWebViewActivity.this).dismiss();
                    setProgressDialog(CommonWebViewActivity.this, null);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted can fire again before onPageFinished, for example on a redirect;
                // the null check keeps a single dialog.
                if (getProgressDialog(CommonWebViewActivity.this) == null) {
                    setProgressDialog(CommonWebViewActivity.this, LoadingDialog.show(CommonWebViewActivity.this));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same view and true is returned, so no outside
                // browser is opened.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     final String message, final JsResult result) {

                // Returning true tells the WebView the app handles the alert; as the dialog cannot
                // be cancelled, the OK button is the only way result.confirm() releases the
                // waiting script.
                Dialog dialog = DialogUtils.showMessageDialog(CommonWebViewActivity.this,
                        message, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       final String message, final JsResult result) {
                // OK confirms and Cancel cancels; since the dialog cannot be cancelled any other
                // way, the script's confirm always gets an answer.
                Dialog dialog = DialogUtils.createTwoButtonDialog(CommonWebViewActivity.this,
                        null, message, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.cancel();
                            }
                        });

                dialog.setCancelable(false);
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, final String message,
                                      String defaultValue, final JsPromptResult result) {
                // Handled like a confirm: the message is shown but not defaultValue, and OK calls
                // confirm() without any text.
                Dialog dialog = DialogUtils.createTwoButtonDialog(CommonWebViewActivity.this,
                        null, message, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.cancel();
                            }
                        });

                dialog.setCancelable(false);
                dialog.show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title replaces the title taken from the name extra in onCreate.
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeActionContentDescription("关闭");
                    actionBar.setTitle(title);
                }
            }
        });

        // The address is the stored data_builder_url, or an empty string if unset, followed by the
        // url extra; base B and extra p give Bp.
        String name = getIntent().getStringExtra("url");
        String baseUrl = (String) PrefsUtils.getValue(this,
                "h5LoginInfo", "data_builder_url", "");
        loadedUrl = baseUrl + name;
        webView.loadUrl(baseUrl + name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaches the view from its parent, then stops loading, drops both clients and clears
            // history and cache before destroy(), and finally nulls the field.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }

            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            // Pauses timers for the whole process, which is why onCreate resumes them.
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back to loadedUrl closes the activity instead: on A in history [loadedUrl, A]
            // the previous URL equals loadedUrl and finish() runs, while on B in [loadedUrl, A, B]
            // the view goes back to A.
            if (this.webView.canGoBack()) {
                String url = getPreviousUrl();
                if(!TextUtils.isEmpty(url) && url.equals(loadedUrl)) {
                    finish();
                }else {
                    this.webView.goBack();
                }

            } else {
                finish();
            }
            // The back key is consumed on every path, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the page, matching the content description set on it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 当Activity不可见的时候暂停WebView
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * 当Activity重新设置为前台界面的时候
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Static accessors that the anonymous WebViewClient uses to read and reset progressDialog.
     */
    public static LoadingDialog getProgressDialog(CommonWebViewActivity webViewActivity) {
        return webViewActivity.progressDialog;
    }

    public static void setProgressDialog(CommonWebViewActivity webViewActivity,
                                                 LoadingDialog dialog) {
        webViewActivity.progressDialog = dialog;
    }
}
