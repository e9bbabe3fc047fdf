/*
 * Drives MainActivity and the screens it opens under Robolectric, with tests editing
 * hosts().api.data first to steer the server's answers: consent, login, tabs, the shop menu, shop
 * switching, logout, the update check, VIP buttons and the location hand-off. Robolectric does not
 * launch started activities. Each test therefore reads the queued intent with started() and, where
 * the next screen matters, builds that activity itself from the intent. started() consumes the
 * queue as it searches, so the order of its calls within a test matters. idle(), login(),
 * submit(), click(), start() and text() come from AppTestBase.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellelor.lang.beans.UserInfoBean;
import com.wellelor.lang.chat.ChatService;
import com.wellelor.lang.permissions.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.menu.MenuFragment;
import app.util.UserSessionStore;
import fragment.OrderListFragment;
import standin.AppApiData;
import vip.VipFragment;

/** The start: consent, login, tabs, menu, shop switch and logout, update check, VIP tab, location. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartAsksConsentRefuseClosesAgreeShowsMain() {
        // On a first start the consent screen is queued, while the main activity stays up behind
        // it until it resumes.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        UserInstructionsActivity consent = consent();
        // The consent screen has no action bar, and a full back press (down then up) must not
        // close it, so only its two buttons leave it.
        assertNull(consent.getSupportActionBar());
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(consent.isFinishing());
        consent.findViewById(R.id.mBtRefused).performClick();
        assertTrue(consent.isFinishing());
        // Pausing and resuming the first main activity makes it see the refusal, and it then
        // finishes itself.
        first.pause().resume();
        assertTrue(first.get().isFinishing());

        // A fresh launch asks for consent again because nothing was agreed to; agreeing leaves the
        // main activity running on the login title.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        consent().findViewById(R.id.mBtAgree).performClick();
        second.pause().resume();
        assertFalse(second.get().isFinishing());
        assertEquals("门店登录", title(second.get()));
        // Once agreement is recorded, a third launch queues no consent screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(started(UserInstructionsActivity.class.getName()));
    }

    @Test
    public void loginChecksInputThenPicksOneOfTwoShopsAndStoresTheSession() {
        // Each bad input keeps the form and shows its own toast: malformed phone, empty password,
        // then wrong credentials, after which the login button is still enabled for another try.
        MainActivity main = login("12345", "123456");
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        submit(main, "13800000000", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(main, "13800000000", "654321");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.login).isEnabled());
        // This phone owns two shops, so a correct login stops at a chooser dialog listing both
        // before the success toast.
        submit(main, "13800000000", "123456");
        ShadowAlertDialog shops = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请选择", shops.getTitle());
        assertArrayEquals(new CharSequence[]{"一号店", "二号店"}, shops.getItems());
        // Picking index 1 logs into the second shop: the stored employee id 2001, the cloud phone
        // and loginType 1 follow from that choice, and the saved token maps to user 2001 on the
        // server.
        shops.clickOnItem(1);
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(content(main) instanceof VipFragment);
        SharedPreferences store = main.app.getPrefs();
        assertEquals("2001", store.getString("emp_Id", ""));
        assertEquals("13800000000", store.getString("emp_phone", ""));
        assertEquals("123456", store.getString("emp_password", ""));
        assertEquals("13900000002", store.getString("emp_cloud", ""));
        assertEquals(1, store.getInt("loginType", 0));
        UserInfoBean user = UserSessionStore.getUserInfo(main);
        assertEquals("二号店", user.ShopName);
        assertEquals("2001", hosts().api.data.sessions.get(user.Token).UserId);
    }

    @Test
    public void tabsShowTheLoginFormUntilLoggedInExceptAppointments() {
        // Without a session the messages and shop-management tabs fall back to the login form,
        // while the appointments tab opens its order list anyway.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(content(main) instanceof LoginFragment);
        click(main, R.id.tab_message);
        assertTrue(content(main) instanceof LoginFragment);
        click(main, R.id.tab_nearshops);
        assertTrue(content(main) instanceof OrderListFragment);
        click(main, R.id.tab_shopmanage);
        assertTrue(content(main) instanceof LoginFragment);
        // This phone has one shop, so login goes straight to the VIP tab with no chooser;
        // afterwards each tab shows its own fragment and title.
        submit(main, "13800000001", "123456");
        assertTrue(content(main) instanceof VipFragment);
        assertEquals("会员", title(main));
        click(main, R.id.tab_message);
        assertTrue(content(main) instanceof NotifyFragment);
        assertEquals("通知中心", title(main));
        click(main, R.id.tab_shopmanage);
        assertTrue(content(main) instanceof MenuFragment);
        assertEquals("我的", title(main));
    }

    @Test
    public void loginHelpOpensTheLoginHelpText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The help link starts HelpActivity, which is built here to check that it shows the login
        // help string.
        click(main, R.id.login_help);
        HelpActivity help = start(HelpActivity.class, started(HelpActivity.class.getName()));
        assertEquals(main.getString(R.string.login_help_datail), text(help, R.id.help_text));
    }

    @Test
    public void menuOpensSubMenuWebPageAndScreensAskingPermissionsFirst() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.tab_shopmanage);
        // names() reads the nine entries the server sends for this account, in their order.
        assertEquals(Arrays.asList("会员办卡充值", "手工结账", "在线开单", "排钟结账", "扫码核销", "切换门店", "报表中心", "帮助中心", "退出登录"),
                names(main));
        // The report entry opens a sub-menu screen whose entries are read with the same names()
        // helper.
        entry(main, "报表中心").performClick();
        OnlineMenuActivity sub = start(OnlineMenuActivity.class, started(OnlineMenuActivity.class.getName()));
        assertEquals(Arrays.asList("营业日报", "会员报表"), names(sub));
        entry(main, "帮助中心").performClick();
        // The help entry opens a web page whose URL carries this login's user id, password, cloud
        // user and phone, with the help path in Url.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                started(CommonWebViewActivity.class.getName())).setup().get();
        assertEquals("https://portal.example/MLm/App/AppToH5?Mode=1&UserId=1002&Passwd=123456&CloudUser=13900000001&Phone=13800000001&Url=/MLm/App/Help",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        entry(main, "在线开单").performClick();
        assertNotNull(started(OnlineBillingActivity.class.getName()));
        // The top-up entry needs both location permissions: without them only PermissionActivity
        // is queued with the permission names, and started() drains the rest of the queue without
        // finding a top-up screen.
        entry(main, "会员办卡充值").performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                started(PermissionActivity.class.getName()).getStringArrayExtra("permissions"));
        assertNull(started(TopupAndCardActivity.class.getName()));
        // After granting, the same click goes straight to the top-up screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        entry(main, "会员办卡充值").performClick();
        assertNotNull(started(TopupAndCardActivity.class.getName()));
    }

    @Test
    public void permissionScreenFinishesWhenGrantedAndOffersSettingsWhenDeniedForGood() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.tab_shopmanage);
        entry(main, "排钟结账").performClick();
        // The same request intent is reused to build two permission screens, one answered granted
        // and one denied.
        Intent ask = started(PermissionActivity.class.getName());
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // With every result granted the screen finishes at once.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(granted.isFinishing());
        PermissionActivity denied = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Denying the coarse-location entry instead shows the settings dialog and keeps the screen
        // open; its positive button opens the app-details settings page and finishes the screen.
        results[1] = PackageManager.PERMISSION_DENIED;
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission_title), shadowOf(settings).getTitle());
        assertFalse(denied.isFinishing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void menuLoadFailureOffersRefresh() {
        MainActivity main = login("13800000001", "123456");
        // Copying and then clearing the server's sessions makes the stored token unknown, so the
        // menu load fails with the login toast, showing the refresh button and hiding the menu.
        Map<String, AppApiData.User> sessions = new HashMap<>(hosts().api.data.sessions);
        hosts().api.data.sessions.clear();
        click(main, R.id.tab_shopmanage);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_refresh).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scrollView).getVisibility());
        // Restoring the sessions lets refresh load all nine entries and hide the button again.
        hosts().api.data.sessions.putAll(sessions);
        main.findViewById(R.id.bt_refresh).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.bt_refresh).getVisibility());
        assertEquals(9, names(main).size());
        // With the server stopped, refresh gives a network-error toast and shows the button once
        // more.
        hosts().api.stop();
        main.findViewById(R.id.bt_refresh).performClick();
        idle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_refresh).getVisibility());
    }

    @Test
    public void switchShopPicksTheOtherShopAndLogoutShowsTheLoginForm() {
        MainActivity main = login("13800000000", "123456");
        // Logs into the first shop so that switching has another shop to offer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        click(main, R.id.tab_shopmanage);
        entry(main, "切换门店").performClick();
        idle();
        ShadowAlertDialog shops = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请选择门店", shops.getTitle());
        // Choosing the second shop replaces the session: the VIP tab returns and employee id 2001
        // is stored.
        shops.clickOnItem(1);
        idle();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(content(main) instanceof VipFragment);
        assertEquals("二号店", UserSessionStore.getUserInfo(main).ShopName);
        assertEquals("2001", main.app.getPrefs().getString("emp_Id", ""));
        click(main, R.id.tab_shopmanage);
        // Logout returns to the login form and clears the logged-in state.
        entry(main, "退出登录").performClick();
        idle();
        assertTrue(content(main) instanceof LoginFragment);
        assertEquals("门店登录", title(main));
        assertFalse(UserSessionStore.isLoggedIn(main));
    }

    @Test
    public void switchShopWithOneShopOnlyRenewsTheToken() {
        // With a single shop the switch entry only toasts that there is nothing to switch to, yet
        // the session still gets a new token that the server maps to the same user 1002 and shop.
        MainActivity main = login("13800000001", "123456");
        String before = UserSessionStore.getUserInfo(main).Token;
        click(main, R.id.tab_shopmanage);
        entry(main, "切换门店").performClick();
        idle();
        assertEquals("当前没有可切换的门店", ShadowToast.getTextOfLatestToast());
        UserInfoBean user = UserSessionStore.getUserInfo(main);
        assertNotEquals(before, user.Token);
        assertEquals("1002", hosts().api.data.sessions.get(user.Token).UserId);
        assertEquals("一号店", user.ShopName);
    }

    @Test
    public void updateDownloadsWithProgressAndInstallsOnlyAnApkSignedLikeTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed app is given signature 0a0b; each later download is kept only if its
        // archive reports that same signature.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        File apk = new File(app.getFilesDir(), "示例应用/lang.apk");
        // With no archive info registered, the download reaches 100% and closes the progress
        // dialog, but the file is deleted and no install is started.
        MainActivity main = confirmUpdate();
        assertEquals("下载进度：100%", main.progressText.getText().toString());
        assertFalse(main.progressDialog.isShowing());
        assertFalse(apk.exists());
        assertNull(started(Intent.ACTION_VIEW));
        // An archive signed 0c0d is likewise deleted without an install.
        pm.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), "0c0d"));
        confirmUpdate();
        assertFalse(apk.exists());
        assertNull(started(Intent.ACTION_VIEW));
        // A matching signature keeps the file and starts an install view through the app's
        // FileProvider authority with the package-archive MIME type.
        pm.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), "0a0b"));
        confirmUpdate();
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wellelor.lang.fileProvider", install.getData().getAuthority());
        assertTrue(apk.exists());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoNewerVersionAsksNothing() {
        // ForceUpdate 1 hides the cancel button and ignores back, so the update dialog stays up.
        hosts().api.data.version.ForceUpdate = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级日志", shadowOf(update).getTitle());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        // A server version of 350 is expected to produce no update dialog; reset() clears the
        // earlier dialog so the null check sees only this launch.
        hosts().api.data.version.Version = 350;
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void vipButtonsOpenTheirScreensAndScansReachTheWriteOff() {
        // Each VIP button is clicked inside the current tab's fragment view; the notify button
        // switches tabs, so the VIP tab is reopened before the scan button.
        MainActivity main = login("13800000001", "123456");
        vip(main, R.id.vip_service_question);
        assertNotNull(started(QuestionsActivity.class.getName()));
        vip(main, R.id.vip_service_appointment);
        assertNotNull(started(YuActivity.class.getName()));
        vip(main, R.id.vip_service_notify_center);
        assertTrue(content(main) instanceof NotifyFragment);
        click(main, R.id.tab_vipservice);
        // Scanning needs the camera permission, and without it only PermissionActivity is queued.
        vip(main, R.id.vip_service_scan_consume);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                started(PermissionActivity.class.getName()).getStringArrayExtra("permissions"));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        vip(main, R.id.vip_service_scan_consume);
        // A scanned code returned as a result opens the write-off screen with that code in the id
        // extra.
        assertEquals("CP0001", writeOff(main, "CP0001").getStringExtra("id"));
        click(main, R.id.tab_shopmanage);
        // The menu's scan entry leads to the same result handling: an empty code opens nothing and
        // toasts that the QR code is invalid.
        entry(main, "扫码核销").performClick();
        assertNull(writeOff(main, ""));
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationAfterLoginWithPermissionReachesTheChatService() {
        Application app = RuntimeEnvironment.getApplication();
        // A GPS fix is set as the last known location before any login.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = login("13800000001", "123456");
        ChatService chat = TestApp.chatService.get();
        // Without location permission the first login passes no position, so latitude stays 0.
        assertEquals(0, chat.latitude, 0);
        click(main, R.id.tab_shopmanage);
        entry(main, "退出登录").performClick();
        idle();
        // After logout, granting both location permissions and logging in again passes the fix's
        // coordinates to the chat service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        submit(main, "13800000001", "123456");
        assertEquals(31.2304, chat.latitude, 1e-9);
        assertEquals(121.4737, chat.longitude, 1e-9);
    }

    /**
     * Clicks a view inside the content fragment's view, then runs queued tasks so the click's
     * effects land before the caller checks them.
     */
    private void vip(MainActivity main, int id) {
        content(main).getView().findViewById(id).performClick();
        idle();
    }

    /**
     * The fragment currently placed in the content container, which tells which tab is showing.
     */
    private static Fragment content(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_in);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_title_text)).getText().toString();
    }

    /**
     * Collects the mTvName text of every child of the entry list, in order; it works for any
     * activity with that list, such as the main menu and the sub-menu screen.
     */
    private static List<String> names(Activity activity) {
        ViewGroup menu = activity.findViewById(R.id.mLlCashierContent);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        return names;
    }

    /**
     * Finds an entry by its text; a name not in the list gives index -1, for which getChildAt
     * returns null.
     */
    private static View entry(Activity activity, String name) {
        return ((ViewGroup) activity.findViewById(R.id.mLlCashierContent)).getChildAt(names(activity).indexOf(name));
    }

    /** The next started activity whose class or action is name, passing over the others; null when none. */
    private static Intent started(String name) {
        // Every intent taken from the queue is consumed, including those passed over, so a later
        // call never sees them.
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            // Matches by action for implicit intents such as settings or install, and by component
            // class name for explicit ones.
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Builds the consent screen from the next queued consent intent, taking any earlier intents
     * off the queue.
     */
    private UserInstructionsActivity consent() {
        return Robolectric.buildActivity(UserInstructionsActivity.class,
                started(UserInstructionsActivity.class.getName())).setup().get();
    }

    /** Returns the scanner's answer to the activity that started it; gives the write-off screen it opened. */
    private Intent writeOff(MainActivity main, String code) {
        // Delivers a result for request code 20 with the code in Scan_string, as if the scan
        // screen had answered; null comes back when that result opens no write-off screen.
        shadowOf(main).receiveResult(started(ScanActivity.class.getName()), 20, new Intent().putExtra("Scan_string", code));
        return started(WorkoutActivity.class.getName());
    }

    /**
     * Launches a fresh main activity, which checks for updates on start, and confirms the update
     * dialog; the returned activity holds the progress views.
     */
    private MainActivity confirmUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级日志", shadowOf(update).getTitle());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return main;
    }

    /**
     * Builds package info with one signature so a test can register it as what the downloaded
     * archive reports.
     */
    private static PackageInfo archive(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        return info;
    }
}
